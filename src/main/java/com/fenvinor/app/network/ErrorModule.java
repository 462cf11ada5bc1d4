/*
 * Carries a readable failure text that HttpTask stores under key "1"; parseData does nothing.
 */
package com.fenvinor.app.network;

public class ErrorModule extends AbsModule
{

    public String errorMessage;

    public ErrorModule(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    @Override
    public void parseData()
    {

    }
}
