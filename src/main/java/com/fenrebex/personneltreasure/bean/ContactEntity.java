package com.fenrebex.personneltreasure.bean;

/**
 * A person in the contact list: an employee record (name, photo, department, position).
 */
public class ContactEntity extends EmployeeEntity {
}
