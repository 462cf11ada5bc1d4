/*
 * Callback handed to the article list adapter; toDetail receives the id of the article to open.
 */
package com.fenvinor.app.ui.activity.growthjoy;

public interface BabyGrowth {
    public void toDetail(int articleid);
}
