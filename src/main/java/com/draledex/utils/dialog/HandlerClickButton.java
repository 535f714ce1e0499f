/*
 * Callback with no arguments that DialogMessage runs after closing itself on a button click.
 */
package com.draledex.utils.dialog;

public interface HandlerClickButton {

	public void clickButton();

}
