/*
 * Holds an album invitation: the album id, a default right, two invitee lists and an SMS sender
 * setting.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ReqInvite2ShareAlbumBody {

	private String album_id;
	/**
	 * Separate from the oper_right on each InviteOpers and InviteContacts entry; this class never
	 * reconciles them.
	 */
	private int oper_right;
	/**
	 * Both invitee lists stay null until set, and their setters store the caller's list without
	 * copying it.
	 */
	private List<InviteOpers> invite_opers;
	private List<InviteContacts> invite_contacts;
	private int sms_sender;

	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public int getOper_right() {
		return oper_right;
	}
	public void setOper_right(int oper_right) {
		this.oper_right = oper_right;
	}

	public List<InviteOpers> getInvite_opers() {
		return invite_opers;
	}
	public void setInvite_opers(List<InviteOpers> invite_opers) {
		this.invite_opers = invite_opers;
	}
	public List<InviteContacts> getInvite_contacts() {
		return invite_contacts;
	}
	public void setInvite_contacts(List<InviteContacts> invite_contacts) {
		this.invite_contacts = invite_contacts;
	}
	public int getSms_sender() {
		return sms_sender;
	}
	public void setSms_sender(int sms_sender) {
		this.sms_sender = sms_sender;
	}
	/**
	 * Static nested entry naming an existing operator by id, with its own right.
	 */
	public static class InviteOpers {
		private String oper_id;
		private int oper_right;

		public String getOper_id() {
			return oper_id;
		}

		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}

		public int getOper_right() {
			return oper_right;
		}

		public void setOper_right(int oper_right) {
			this.oper_right = oper_right;
		}


	}
	/**
	 * Static nested entry naming a contact by number, with its own right, so it can be created
	 * without a body instance.
	 */
	public static class InviteContacts {
		private String contact_number;
		private int oper_right;

		public String getContact_number() {
			return contact_number;
		}

		public void setContact_number(String contact_number) {
			this.contact_number = contact_number;
		}

		public int getOper_right() {
			return oper_right;
		}

		public void setOper_right(int oper_right) {
			this.oper_right = oper_right;
		}


	}
}
