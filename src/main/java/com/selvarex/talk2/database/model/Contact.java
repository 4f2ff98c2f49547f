/*
 * Holds a contact's name and phone numbers; addNumber creates the list on first use when it is
 * null, then appends.
 */
package com.selvarex.talk2.database.model;

import java.util.ArrayList;

public class Contact {

	public String name;
	public ArrayList<String> numbers;

	public Contact(String name, ArrayList<String> numbers) {
		this.name = name;
		this.numbers = numbers;
	}

	public final void addNumber(String number) {
		if(numbers == null) numbers = new ArrayList<String>();
		numbers.add(number);
	}

}
