/*
 * Lists five child-rearing topic rows. Tapping one starts TodayKnowledgeActivity with flag 3, the
 * child_rearing title and the row's zero-based position as prenatalIndex. init() runs after
 * setContentView so the findViewById lookups resolve against child_rearing_layout. All five rows
 * share this activity as their click listener.
 */
package com.fenvinor.app.ui.activity.todayknowlege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class ChildRearingActivity extends BaseActivity implements OnClickListener {
    RelativeLayout rl1,rl2,rl3,rl4,rl5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_rearing_layout);
        init();
    }

    private void init() {
        rl1 = (RelativeLayout) findViewById(R.id.rl_child_rearing1);
        rl2 = (RelativeLayout) findViewById(R.id.rl_child_rearing2);
        rl3 = (RelativeLayout) findViewById(R.id.rl_child_rearing3);
        rl4 = (RelativeLayout) findViewById(R.id.rl_child_rearing4);
        rl5 = (RelativeLayout) findViewById(R.id.rl_child_rearing5);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        
    }

    @Override
    public void onBackClick(View view) {
        finish();
        
    }

    @Override
    public void onClick(View view) {
        // flag and actionTitle are the same for every row on this screen and only prenatalIndex
        // varies, so both are set once before the switch.
        Intent mIntent = new Intent();
        mIntent.putExtra("flag", 3);
        mIntent.putExtra("actionTitle", getString(R.string.child_rearing));
        // Maps row ids to indices 0 to 4; for example, rl_child_rearing3 gives prenatalIndex 2. An
        // unlisted id adds no prenatalIndex, and the activity is still started with the other two
        // extras.
        switch (view.getId()) {
        case R.id.rl_child_rearing1:
            mIntent.putExtra("prenatalIndex", 0);
            break;
        case R.id.rl_child_rearing2:
            mIntent.putExtra("prenatalIndex", 1);
            break;
        case R.id.rl_child_rearing3:
            mIntent.putExtra("prenatalIndex", 2);
            break;
        case R.id.rl_child_rearing4:
            mIntent.putExtra("prenatalIndex", 3);
            break;
        case R.id.rl_child_rearing5:
            mIntent.putExtra("prenatalIndex", 4);
            break;

        default:
            break;
        }
        mIntent.setClass(this, TodayKnowledgeActivity.class);
        startActivity(mIntent);
        
    }
}
