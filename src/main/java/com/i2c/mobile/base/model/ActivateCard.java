package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * The activate-card part of the activation screen's server response. The app reads none of its
 * fields; it is kept with the response as it came.
 */
public class ActivateCard implements Serializable {
}
