package com.dallavo.bean;

/**
 * A row of the local test table the splash screen writes and reads back.
 */
public class Student {
	private int id;
	private String name;
	private int age;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
