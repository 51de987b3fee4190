package com.obdavex.sandbox.platform.bean;

/**
 * Argument of userCenter; it carries no data.
 */
public class FYSPUsercenterData {
}
