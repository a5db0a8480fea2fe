/*
 * Represents an address-book contact with a sort key, a name, phone numbers and emails. Numbers
 * and emails can be set or read either as lists or as single comma-joined strings. compareContact
 * checks whether two contacts share the same order, name and sets of numbers and emails. The
 * remaining methods pick a display name and split the numbers by whether getStateToUser returns 1,
 * which the comments here tie to users of this app.
 */
package com.garteto.camera.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Contact implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String order;
	private String name;
	/**
	 * numbers starts null, so one of the number setters must run before the number getters, toName
	 * or the user filters. emails starts as an empty list.
	 */
	private List<PhoneNumber> numbers;
	private List<String> emails = new ArrayList<String>();
	

	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<PhoneNumber> getNumbers() {
		return numbers;
	}
	public void setNumbers(List<PhoneNumber> numbers) {
		this.numbers = numbers;
	}
	
	/**
	 * Splits on commas, so "a,b" gives two numbers, and null or "" gives an empty list.
	 * String.split drops trailing empty pieces, so "a," yields one number.
	 */
	public void setNumberString(String numberStr){
		List<PhoneNumber> numberList = new ArrayList<PhoneNumber>();
		if(numberStr!=null&&numberStr.length()>0){
			String[] split = numberStr.split(",");
			for(String item:split){
				PhoneNumber number = new PhoneNumber();
				number.setNumber(item);
				numberList.add(number);
			}
		}
		this.numbers = numberList;
	}
	
	/**
	 * Joins the numbers with commas and trims the final comma. With no numbers it returns "".
	 */
	public String getNumberString(){
		String outStr = "";
		Iterator<PhoneNumber> it = this.numbers.iterator();
		while(it.hasNext()){
			String num = it.next().getNumber();			
			outStr += num + ",";
		}
		if(outStr.length()>0){
			outStr = outStr.substring(0,outStr.length()-1);
		}
		return outStr;
	}
	
	/**
	 * Wraps each string in a new PhoneNumber and replaces the whole list.
	 */
	public void setNumberList(List<String> numList){
		List<PhoneNumber> lst = new ArrayList<PhoneNumber>();
		Iterator<String> it = numList.iterator();
		while(it.hasNext()){								
			PhoneNumber number = new PhoneNumber();
			number.setNumber(it.next());
			lst.add(number);
		}
		this.numbers = lst;
	}
	
	public List<String> getNumberList(){
		List<String> lst = new ArrayList<String>();
		Iterator<PhoneNumber> it = this.numbers.iterator();
		while(it.hasNext()){
			String number = it.next().getNumber();
			lst.add(number);
		}
		return lst;
	}
	
	public List<String> getEmails() {
		return emails;
	}
	public void setEmails(List<String> emails) {
		this.emails = emails;
	}
	
	/**
	 * Splits the same way as setNumberString, but keeps the pieces as plain strings.
	 */
	public void setEmailString(String emailStr){
		List<String> emailList = new ArrayList<String>();
		if(emailStr!=null&&emailStr.length()>0){
			String[] split = emailStr.split(",");
			for(String item:split){
				emailList.add(item);
			}
		}
		this.emails = emailList;
	}
	
	public String getEmailString(){
		String outStr = "";
		Iterator<String> it = this.emails.iterator();
		while(it.hasNext()){
			String number = it.next();			
			outStr += number + ",";
		}
		if(outStr.length()>0){
			outStr = outStr.substring(0,outStr.length()-1);
		}
		return outStr;
	}
	
	/**
	 * Returns false for a null argument, or when order, name or list lengths differ. The
	 * argument's order and name must be non-null, since equals is called on them. Contents are
	 * compared only when lengths match, emails first and then numbers.
	 */
	public boolean compareContact(Contact c){
        if(this==null||c==null) return false;
        boolean retBol = false;
        if(!c.getOrder().equals(this.order)) return retBol;
        if(!c.getName().equals(this.name)) return retBol;        
        if(c.getNumbers().size()!= this.numbers.size()) return retBol;
        if(c.getEmails().size() != this.emails.size()) return retBol;
        retBol = compareEmails(this.emails, c.getEmails());
        if(retBol) retBol = compareNumbers(this.numbers, c.getNumbers());
        return retBol;
    }
  
    /**
     * Set comparison: every number in list2 must appear in list1, and every number in list1 must
     * be marked 2 by some entry of list2. Duplicates count once, so [a,a,b] against [a,b,b]
     * passes.
     */
    private boolean compareNumbers(List<PhoneNumber> list1, List<PhoneNumber> list2) {
    	Map<String, Integer> map = new HashMap<String, Integer>(list1.size());
    	for (PhoneNumber string : list1) {
			map.put(string.getNumber(), 1);
		}
    	for (PhoneNumber string : list2) {
			Integer integer = map.get(string.getNumber());
			if(integer == null){
				return false;
			}
			map.put(string.getNumber(), 2);
		}
    	Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
    	while (iterator.hasNext()) {
			if (iterator.next().getValue() == 1) {
				return false;
			}
		}
        return true;
    }
    
    
    /**
     * Uses the same marking as compareNumbers, applied to the email strings.
     */
    private boolean compareEmails(List<String> list1, List<String> list2) {
    	Map<String, Integer> map = new HashMap<String, Integer>(list1.size());
    	for (String string : list1) {
			map.put(string, 1);
		}
    	for (String string : list2) {
			Integer integer = map.get(string);
			if(integer == null){
				return false;
			}
			map.put(string, 2);
		}
    	Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
    	while (iterator.hasNext()) {
			if (iterator.next().getValue() == 1) {
				return false;
			}
		}
        return true;
    }
	
	/**
	 * With no name, the first number that has a nickname supplies it. Otherwise the first number's
	 * own toName is used, or "" when there are no numbers.
	 */
	public String toName(){
		if(isEmpty(name)){
			for(PhoneNumber num:numbers){
				if(!isEmpty(num.getNickname())){
					return num.getNickname();
				}
			}
			return numbers.size() > 0?numbers.get(0).toName():"";
		}
		return name;
	}
	
	public static boolean isEmpty(CharSequence str) {
		return str==null||str.length()==0;
    }
	
	/**
	 * Returns the first number whose getStateToUser() is 1, or null if none is.
	 */
	public PhoneNumber getContactDefaultNumber(){
		for(PhoneNumber num:numbers){
			if(num.getStateToUser()==1){
				return num;
			}
		}	
		return null;
	}
	
	/**
	 * 获取通讯录中的本应用用户
	 */
	public List<PhoneNumber> getTelrotoUser(){
		List<PhoneNumber> list = new ArrayList<PhoneNumber>();
		for(PhoneNumber num:numbers){
			if(num.getStateToUser()==1){
				list.add(num);
			}
		}
		return list;
	}
	
	/**
	 * 获取通讯录中非本应用用户
	 */
	public List<PhoneNumber> getNotTelrotoUser(){
		List<PhoneNumber> list = new ArrayList<PhoneNumber>();
		for(PhoneNumber num:numbers){
			if(num.getStateToUser()!=1){
				list.add(num);
			}
		}
		return list;
	}

}
