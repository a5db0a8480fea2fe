/*
 * Stores contacts and their phone numbers in two tables, CONTACT and NUMBER_INFO, through the
 * executor supplied by BaseDao. A contact row keeps its numbers and emails as single strings.
 * Reading a contact splits NUMBERS on commas and looks up each number in NUMBER_INFO by number and
 * order id. Each write runs inside its own transaction, and each read walks a cursor into new
 * objects and then closes it. Two more methods copy CONTACT_NAME from NUMBER_INFO onto family
 * media creators and family members whose id matches USERID.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.PhoneNumber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ORDERID serves as the String primary key for contacts; methods that take a Contact use its order
 * value.
 */
public class ContactDao extends BaseDao<Contact, String> {

	public ContactDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	@Override
	public String insert(Contact contact) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		// The finally block ends the transaction even when execSQL throws, and
		// setTransactionSuccessful is reached only when the statement succeeded.
		exec.beginTransaction();
		try {
			String s = "INSERT INTO " + TABLES.CONTACT + "(ORDERID,NAME,EMAILS,NUMBERS) VALUES (?,?,?,?)";
			exec.execSQL(s, new Object[] { contact.getOrder(), contact.getName(), contact.getEmailString(), contact.getNumberString() });
			exec.setTransactionSuccessful();

		} finally {
			exec.endTransaction();
		}
		// Returns the caller's order value, not a key produced by the database.
		return contact.getOrder();
	}

	@Override
	public void delete(Contact contact) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		exec.beginTransaction();
		try {
			String s = "DELETE FROM " + TABLES.CONTACT + " WHERE ORDERID=?";
			// The contact row and its NUMBER_INFO rows are removed in one transaction. Number rows
			// are matched by their _ID, so only the numbers held in the contact's list are
			// deleted.
			exec.execSQL(s, new Object[] { contact.getOrder() });
			List<PhoneNumber> numbers = contact.getNumbers();
			for (PhoneNumber pn : numbers) {
				s = "DELETE FROM " + TABLES.NUMBER_INFO + " WHERE _ID=?";
				exec.execSQL(s, new Object[] { pn.getId() });
			}
			exec.setTransactionSuccessful();
		} finally {
			exec.endTransaction();
		}
	}

	@Override
	public void update(Contact contact) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		exec.beginTransaction();
		try {
			// ORDERID is the match key and cannot change here. NUMBER_INFO rows are left untouched
			// even if the number string changes.
			String s = "UPDATE " + TABLES.CONTACT + " SET NAME=?,EMAILS=?,NUMBERS=? WHERE ORDERID=?";
			exec.execSQL(s,
					new Object[] { contact.getName(), contact.getEmailString(), contact.getNumberString(), contact.getOrder() });
			exec.setTransactionSuccessful();
		} finally {
			exec.endTransaction();
		}
	}

	@Override
	public Contact queryByPrimaryKey(String key) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		Contact contact = null;
		String s = "SELECT * FROM " + TABLES.CONTACT + " WHERE ORDERID=?";
		IDBCursor cursor = exec.querySQL(s, new Object[] { key });
		// Reads only the first matching row and returns null when none matches.
		if (cursor.moveToNext()) {
			contact = new Contact();
			cursor2Contact(contact, cursor);
		}
		cursor.close();
		return contact;
	}

	public List<Contact> query(String[] column, Object[] value, int limit) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		List<Contact> contacts = new ArrayList<Contact>();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(TABLES.CONTACT);
		// Every column is joined with AND, and the values must be in the same order as the
		// columns. For columns NAME and ORDERID the text becomes "NAME = ? AND ORDERID = ? AND ",
		// and cutting four characters leaves "NAME = ? AND ORDERID = ? ".
		if (column != null && column.length > 0) {
			sb.append(" WHERE ");
			for (String c : column) {
				sb.append(c).append(" = ? AND ");
			}
			sb.delete(sb.length() - 4, sb.length());
		}
		// A limit of zero or less adds no LIMIT clause, so all matching rows are returned.
		if (limit > 0) {
			sb.append(" LIMIT ").append(limit);
		}
		IDBCursor cursor = exec.querySQL(sb.toString(), value);
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			cursor2Contact(contact, cursor);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	public List<Contact> likeQuery(String[] column, Object[] value, int limit) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		List<Contact> contacts = new ArrayList<Contact>();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(TABLES.CONTACT);
		// Columns are joined with OR, so a row matches if any column is LIKE its value. Cutting
		// three characters removes the trailing "OR ". Callers supply any wildcards inside the
		// values.
		if (column != null && column.length > 0) {
			sb.append(" WHERE ");
			for (String c : column) {
				sb.append(c).append(" LIKE ? OR ");
			}
			sb.delete(sb.length() - 3, sb.length());
		}
		if (limit > 0) {
			sb.append(" LIMIT ").append(limit);
		}
		IDBCursor cursor = exec.querySQL(sb.toString(), value);
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			cursor2Contact(contact, cursor);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/**
	 * Runs one NUMBER_INFO query per listed number while the caller's contact cursor is still
	 * open.
	 */
	private void cursor2Contact(Contact contact, IDBCursor cursor) throws SQLException {
		String order = cursor.getString(cursor.getColumnIndex("ORDERID"));
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		String numbers = cursor.getString(cursor.getColumnIndex("NUMBERS"));
		String emails = cursor.getString(cursor.getColumnIndex("EMAILS"));
		List<PhoneNumber> pns = new ArrayList<PhoneNumber>();
		// A null or empty NUMBERS string gives an empty list. Otherwise "111,222" becomes two
		// lookups, one for 111 and one for 222, each paired with this row's ORDERID.
		if (numbers != null && numbers.length() > 0) {
			for (String number : numbers.split(",")) {
				PhoneNumber pn = queryNumberByPrimaryKey(number, order);
				// A number with no NUMBER_INFO row gets an unsaved PhoneNumber that holds only the
				// number, the order id and the contact name.
				if (pn == null) {
					pn = new PhoneNumber();
					pn.setNumber(number);
					pn.setOrderId(order);
					pn.setContactName(name);
				}
				pns.add(pn);
			}
		}
		contact.setOrder(order);
		contact.setName(name);
		contact.setNumbers(pns);
		contact.setEmailString(emails);
	}

	@Override
	public List<Contact> queryAll() throws SQLException {
		List<Contact> contacts = new ArrayList<Contact>();
		ISQLExecutor exce = getSQLExecutor();
		IDBCursor cursor = exce.querySQL("SELECT * FROM " + TABLES.CONTACT, null);
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			cursor2Contact(contact, cursor);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	public void deleteAll() throws SQLException {
		ISQLExecutor exce = getSQLExecutor();
		exce.beginTransaction();
		try {
			String s = "DELETE FROM " + TABLES.CONTACT;
			// Clears only CONTACT; NUMBER_INFO rows stay until deleteNumberAll runs.
			exce.execSQL(s);
			exce.setTransactionSuccessful();
		} finally {
			exce.endTransaction();
		}
	}

	public String insertNumber(PhoneNumber number) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		exec.beginTransaction();
		try {
			String s = "INSERT INTO " + TABLES.NUMBER_INFO
					+ "(NUMBER,ORDERID,USERID,HEADIMAGE,NICKNAME,CONTACT_NAME,STATE_TO_USER) VALUES (?,?,?,?,?,?,?)";
			exec.execSQL(
					s,
					new Object[] { number.getNumber(), number.getOrderId(), number.getUserId(), number.getHeadImage(),
							number.getNickname(), number.getContactName(), number.getStateToUser() });
			exec.setTransactionSuccessful();
		} finally {
			exec.endTransaction();
		}
		// Returns the number text, not the _ID the row receives.
		return number.getNumber();
	}

	public void deleteNumber(PhoneNumber number) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		exec.beginTransaction();
		try {
			String s = "DELETE FROM " + TABLES.NUMBER_INFO + " WHERE _ID=?";
			// Matches by _ID, so the PhoneNumber must have been loaded from the table for its id
			// to point at a row.
			exec.execSQL(s, new Object[] { number.getId() });
			exec.setTransactionSuccessful();
		} finally {
			exec.endTransaction();
		}
	}

	public void updateNumber(PhoneNumber number) throws SQLException {
		ISQLExecutor exec = getSQLExecutor();
		exec.beginTransaction();
		try {
			// Matches by NUMBER and ORDERID rather than _ID, which lets a PhoneNumber built
			// without an id update its row. The number and order id themselves are not changed.
			String s = "UPDATE " + TABLES.NUMBER_INFO + " SET USERID=?,HEADIMAGE=?,NICKNAME=?,CONTACT_NAME=?,STATE_TO_USER=? WHERE NUMBER=? AND ORDERID=?";
			exec.execSQL(s, new Object[] {
					number.getUserId(),
					number.getHeadImage(),
					number.getNickname(),
					number.getContactName(),
					number.getStateToUser(),
					number.getNumber(),
					number.getOrderId(),
					});
			exec.setTransactionSuccessful();
		} finally {
			exec.endTransaction();
		}
	}

	/**
	 * 查询所有系统通讯录号码
	 */
	public List<PhoneNumber> queryAllSystemNumbers() throws SQLException {
		List<PhoneNumber> numbers = new ArrayList<PhoneNumber>();
		ISQLExecutor exec = getSQLExecutor();
		// Selects rows whose STATE_TO_USER equals 1.
		IDBCursor cursor = exec.querySQL("SELECT * FROM " + TABLES.NUMBER_INFO + " WHERE STATE_TO_USER=?",
				new Object[] { 1 });
		while (cursor.moveToNext()) {
			PhoneNumber number = new PhoneNumber();
			cursor2PhoneNumber(number, cursor);
			numbers.add(number);
		}
		cursor.close();
		return numbers;
	}

	/**
	 * 根据主键查找
	 */
	public PhoneNumber queryNumberByPrimaryKey(String number, String orderId) throws SQLException {
		PhoneNumber result = null;
		ISQLExecutor exec = getSQLExecutor();
		IDBCursor cursor = exec.querySQL("SELECT * FROM " + TABLES.NUMBER_INFO + " WHERE NUMBER=? AND ORDERID=?", new Object[] { number,
				orderId });
		// Returns null when no row has this number and order id pair. Only the first row is used.
		if (cursor.moveToNext()) {
			result = new PhoneNumber();
			cursor2PhoneNumber(result, cursor);
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据用户ID
	 */
	public PhoneNumber queryNumberByUserId(String userId) throws SQLException {
		PhoneNumber result = null;
		ISQLExecutor exec = getSQLExecutor();
		IDBCursor cursor = exec.querySQL("SELECT * FROM " + TABLES.NUMBER_INFO + " WHERE USERID=?", new Object[] { userId });
		// Returns the first row with this user id, or null when there is none.
		if (cursor.moveToNext()) {
			result = new PhoneNumber();
			cursor2PhoneNumber(result, cursor);
		}
		cursor.close();
		return result;
	}
	
	public List<FamilyMedia> queryContactNameByFamilyMedia(List<FamilyMedia> mediaList) throws SQLException {
		StringBuilder sql = new StringBuilder();
		// distinct creator ids, bound as parameters
		List<Object> userIds = new ArrayList<Object>();
		// Each creator id gets one placeholder even if several media share it, so ids a, b, a
		// produce "?,?" with values a, b.
		for (int i = 0; i < mediaList.size(); i++) {
			String userId = mediaList.get(i).getCreateMember().getOper_id();
			if (userIds.contains(userId) == false) {
				if (!userIds.isEmpty()) {
					sql.append(",");
				}
				sql.append("?");
				userIds.add(userId);
			}
		}
		
		IDBCursor cursor = getSQLExecutor().querySQL("SELECT * FROM " + TABLES.NUMBER_INFO + " WHERE USERID in( "+sql.toString()+")", userIds.toArray());
		while (cursor.moveToNext()) {
			// Each row is applied to every media item whose creator id matches. If several rows
			// share a USERID, the row read last sets the name.
			for (FamilyMedia media : mediaList) {
				if (cursor.getString(cursor.getColumnIndex("USERID")).equals(media.getCreateMember().getOper_id())) {
					media.getCreateMember().setContactName(cursor.getString(cursor.getColumnIndex("CONTACT_NAME")));
				}
			}
		}
		cursor.close();
		return mediaList;
	}
	
	public List<FamilyMember> queryContactNameByFamilyMember(List<FamilyMember> members) throws SQLException {
		StringBuilder sql = new StringBuilder();
		// Unlike the media method, duplicate member ids each get their own placeholder. The query
		// still returns each matching row only once.
		Object[] userIds = new Object[members.size()];
		for (int i = 0; i < members.size(); i++) {
			if (i != 0) {
				sql.append(",");
			}
			String userId = members.get(i).getOper_id();
			sql.append("?");
			userIds[i] = userId;
		}
		
		IDBCursor cursor = getSQLExecutor().querySQL("SELECT * FROM " + TABLES.NUMBER_INFO + " WHERE USERID in( "+sql.toString()+")", userIds);
		while (cursor.moveToNext()) {
			String operId = cursor.getString(cursor.getColumnIndex("USERID"));
			for (FamilyMember member : members) {
				// Members with no matching row keep their current contact name.
				if (operId.equals(member.getOper_id())) {
					member.setContactName(cursor.getString(cursor.getColumnIndex("CONTACT_NAME")));
				}
			}
		}
		
		cursor.close();
		return members;
	}

	private void cursor2PhoneNumber(PhoneNumber phoneNumber, IDBCursor cursor) {
		// Reads columns by name, so the column order of the SELECT * result does not matter.
		int id = cursor.getInt(cursor.getColumnIndex("_ID"));
		String number = cursor.getString(cursor.getColumnIndex("NUMBER"));
		String orderId = cursor.getString(cursor.getColumnIndex("ORDERID"));
		String userId = cursor.getString(cursor.getColumnIndex("USERID"));
		String headImage = cursor.getString(cursor.getColumnIndex("HEADIMAGE"));
		String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
		String contactName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
		int stateToUser = cursor.getInt(cursor.getColumnIndex("STATE_TO_USER"));

		phoneNumber.setId(id);
		phoneNumber.setNumber(number);
		phoneNumber.setOrderId(orderId);
		phoneNumber.setUserId(userId);
		phoneNumber.setHeadImage(headImage);
		phoneNumber.setNickname(nickname);
		phoneNumber.setContactName(contactName);
		phoneNumber.setStateToUser(stateToUser);
	}

	public void deleteNumberAll() throws SQLException {
		ISQLExecutor exce = getSQLExecutor();
		exce.beginTransaction();
		try {
			String s = "DELETE FROM " + TABLES.NUMBER_INFO;
			// Clears only NUMBER_INFO; call deleteAll as well to empty both tables.
			exce.execSQL(s);
			exce.setTransactionSuccessful();
		} finally {
			exce.endTransaction();
		}
	}
}
