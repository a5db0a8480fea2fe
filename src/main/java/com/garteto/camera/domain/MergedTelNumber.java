/*
 * Groups several TelNumber entries under one displayed contact. The constructor seeds the list
 * with a first TelNumber and copies that entry's contact fields and sortKey into this object.
 * Numbers added or removed later change only the list, never those copied fields. toName and
 * getName both prefer defaultName and fall back to the first listed number's toName. getName also
 * drops a name that is only the phone number again.
 */
package com.garteto.camera.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MergedTelNumber implements Serializable
{
	private static final long serialVersionUID = 1L;

	// 合并在一起的号码
	private List<TelNumber> telNumbers = new ArrayList<TelNumber>();

	/**
	 * These hold a snapshot of the seeding TelNumber's values; their setters can change them, but
	 * addTelNumber and removeTelNumber never do.
	 */
	private String contactNumber;
	private int contactType;
	private String operId;
	private String operIcon;
	private String nickname;
	private String defaultName;
	private int numberValid;
	private int stateToUser;
	private int syncStatus;
	private String sortKey;

	public List<TelNumber> getTelNumbers()
	{
		return telNumbers;
	}

	public void setTelNumbers(List<TelNumber> telNumbers)
	{
		this.telNumbers = telNumbers;
	}

	public String getContactNumber()
	{
		return contactNumber;
	}

	public void setContactNumber(String contactNumber)
	{
		this.contactNumber = contactNumber;
	}

	public int getContactType()
	{
		return contactType;
	}

	public void setContactType(int contactType)
	{
		this.contactType = contactType;
	}

	public String getOperId()
	{
		return operId;
	}

	public void setOperId(String operId)
	{
		this.operId = operId;
	}

	public String getOperIcon()
	{
		return operIcon;
	}

	public void setOperIcon(String operIcon)
	{
		this.operIcon = operIcon;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getDefaultName()
	{
		return defaultName;
	}

	public void setDefaultName(String defaultName)
	{
		this.defaultName = defaultName;
	}

	public int getNumberValid()
	{
		return numberValid;
	}

	public void setNumberValid(int numberValid)
	{
		this.numberValid = numberValid;
	}

	public int getStateToUser()
	{
		return stateToUser;
	}

	public void setStateToUser(int stateToUser)
	{
		this.stateToUser = stateToUser;
	}

	public int getSyncStatus()
	{
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus)
	{
		this.syncStatus = syncStatus;
	}

	public MergedTelNumber(TelNumber tn)
	{
		this.telNumbers.add(tn);

		this.contactNumber = tn.getContactNumber();
		this.contactType = tn.getContactType();
		this.operId = tn.getOperId();
		this.operIcon = tn.getOperIcon();
		this.nickname = tn.getNickname();
		this.defaultName = tn.getDefaultName();
		this.numberValid = tn.getNumberValid();
		this.stateToUser = tn.getStateToUser();
		this.syncStatus = tn.getSyncStatus();
		this.sortKey = tn.getSortKey();
	}

	public void addTelNumber(TelNumber tn)
	{
		this.telNumbers.add(tn);
	}

	/**
	 * Removes by equals. Removing the seeding number leaves the copied fields unchanged, and an
	 * emptied list makes both name methods fall back to defaultName or an empty string.
	 */
	public void removeTelNumber(TelNumber tn)
	{
		this.telNumbers.remove(tn);
	}

	public String getSortKey()
	{
		return sortKey;
	}

	public void setSortKey(String sortKey)
	{
		this.sortKey = sortKey;
	}

	public String toName()
	{
		if (defaultName != null && !"".equals(defaultName))
		{
			return defaultName;
		}

		if (telNumbers.size() > 0)
		{
			return telNumbers.get(0).toName();
		}
		return "";
	}

	public String getName()
	{
		String result = "";
		if (defaultName != null && !"".equals(defaultName))
		{
			result = defaultName;
		}
		else
		{
			if (telNumbers.size() > 0)
			{
				result = telNumbers.get(0).toName();

				// 名称只是号码本身时不作为名称返回
				Pattern p = Pattern.compile("[^0-9]");
				// Compares digits only: a candidate name 555-0100 with contactNumber 5550100
				// reduces both to 5550100, so the result is blanked. A name with no digits is also
				// blanked when contactNumber has none, since both reduce to an empty string.
				// contactNumber must be non-null when this branch runs, because Pattern.matcher
				// does not accept null.
				Matcher m = p.matcher(result);
				Matcher m2 = p.matcher(contactNumber);

				String temp = m.replaceAll("").trim();
				String temp2 = m2.replaceAll("").trim();
				if (temp.equals(temp2))
				{
					result = "";
				}
			}
		}
		return result;
	}
}
