/*
 * Carries no data; subscribers can tell this event only by its class.
 */
package com.service.cmsh.common.eventbus;

public class NullEvent {
}
