/*
 * Callback for a C2DM registration result: a success flag, the registration id and the error text.
 */
package net.sytador.shopping.common;

public interface C2DMRegistrationEventListener {
	
	void onC2DMRegistration(boolean taskResult, String registration_id, String error);
}
