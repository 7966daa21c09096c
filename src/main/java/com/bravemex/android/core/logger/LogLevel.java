/*
 * Logging severities, declared from least to most severe; Logger filters by this order.
 */
package com.bravemex.android.core.logger;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR;
}
