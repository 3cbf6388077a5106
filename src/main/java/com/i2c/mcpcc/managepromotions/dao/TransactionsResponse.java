package com.i2c.mcpcc.managepromotions.dao;

import java.io.Serializable;

/**
 * Server data of the TransactionsResponse answer, read by Gson.
 */
public class TransactionsResponse implements Serializable {
}
