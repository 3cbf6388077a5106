package com.i2c.mcpcc.concurrentSession.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Another signed-in session of the user (sign-in answer userSessions), which the user may end.
 */
public class ConcurrentSessionDao extends BaseModel {

    private static final long serialVersionUID = 1L;
}
