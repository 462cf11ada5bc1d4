/*
 * Shows the cache screen, finds the video-cache row in its layout and attaches a click listener to
 * it, and closes the activity when the base class reports a back click.
 */
package com.fenvinor.app.ui.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class ClearCacheActivity extends BaseActivity {

    RelativeLayout clearVideoCacheRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        init();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * called earlier, it would return null and setOnClickListener would throw.
     */
    private void init() {
        clearVideoCacheRl = (RelativeLayout) findViewById(R.id.rl_clear_video_cache);
        clearVideoCacheRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onBackClick(View view) {
        ClearCacheActivity.this.finish();
    }
}
