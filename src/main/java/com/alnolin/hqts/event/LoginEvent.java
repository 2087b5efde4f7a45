/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.alnolin.hqts.event;

public class LoginEvent {
}
