package com.i2c.mcpcc.contactus.fragments;

/**
 * Contact us page with the postal addresses configured for its view controller.
 */
public class ContactUsPostalAddress extends ContactUs {
}
