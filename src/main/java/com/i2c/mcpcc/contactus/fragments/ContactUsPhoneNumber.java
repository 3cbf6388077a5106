package com.i2c.mcpcc.contactus.fragments;

/**
 * Contact us page with the phone numbers configured for its view controller.
 */
public class ContactUsPhoneNumber extends ContactUs {
}
