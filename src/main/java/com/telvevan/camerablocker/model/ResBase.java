/*
 * Empty model class with no fields or methods.
 */
package com.telvevan.camerablocker.model;

public class ResBase {}
