/*
 * Body of the invite request: the album id plus two lists, one of InviteOpers naming users by
 * oper_id and one of InviteContacts naming them by contact number.
 */
package com.garteto.camera.domain.dto.family;

import java.util.List;

public class ReqInviteFamily2AlbumBody {
	
	private String album_id;
	
	/**
	 * Either list may be left null when nobody of that kind is invited, and nothing here checks
	 * that at least one is filled.
	 */
	private List<InviteOpers> invite_opers;
	
	private List<InviteContacts> invite_contacts;

	
	public String getAlbum_id() {
		return album_id;
	}

	
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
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

	
	public static class InviteOpers {
		
		private String oper_id;

		
		public String getOper_id() {
			return oper_id;
		}

		
		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}
		
	}	
	
	/**
	 * Wraps one contact number in its own object, in the same way InviteOpers wraps an oper_id.
	 */
	public static class InviteContacts {
		
		private String contact_number;

		
		public String getContact_number() {
			return contact_number;
		}

		
		public void setContact_number(String contact_number) {
			this.contact_number = contact_number;
		}
		
		
		
	}	
}
