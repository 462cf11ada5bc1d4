/*
 * Composes a new post with pictures. The picture grid list starts with the add-picture drawable.
 * Image paths from a camera shot (the photo_file_path extra) or from the photo picker (the cache
 * map's PhotoSelected_SelectedImages entry) are inserted in front of it. CatigreID chooses the
 * screen title, and columns "2" and "1" also hide the title field. On send, column "3" checks
 * title and body lengths before startSubmitTopicThread, while the other columns only read the
 * body. onDestroy deletes the upload and compress folders and empties the list.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.UploadPictureAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.ImageItem;
import com.fenvinor.app.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SendNewPostActivity extends BaseActivity implements View.OnClickListener
{
    EditText detailEdt;
    EditText titleEdt;
    TextView tv_send;
    TextView tv_line;
    TextView tv_title;
    GridView gridView;
    Pattern pattern = Pattern.compile("[0-9a-zA-Z\u4e00-\u9fa5]+");//正则，匹配中文、英文字母和数字

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_new_post);
        init();
    }

    private void init()
    {
        // The add drawable is added only when the list is created. Every later path is inserted at
        // index 0, so the drawable stays the last tile.
        if (list == null)
        {
            list = new ArrayList<>();
            Drawable drawable = getResources().getDrawable(R.drawable.img_add_post);
            list.add(drawable);
        }

        tv_send = (TextView) findViewById(R.id.tv_title_right);
        tv_send.setOnClickListener(this);

        detailEdt = (EditText)findViewById(R.id.edt_detail);
        titleEdt = (EditText)findViewById(R.id.edt_title);
        tv_line = (TextView)findViewById(R.id.tv_line);
        tv_title = (TextView)findViewById(R.id.tv_title);

        setPop(false);
        // A camera path goes in front of the add tile.
        if (getIntent().getStringExtra("photo_file_path")!=null)
        {
            popChoose = PHOTOHRAPH;
            list.add(0,getIntent().getStringExtra("photo_file_path"));
        }

        if (getIntent().getBooleanExtra("native_file_path",false))
        {
            popChoose = PHOTORESOULT;

            // The picker leaves its selection under this key; a screen built again (a rotation)
            // finds it already taken.
            List<ImageItem> images = (List<ImageItem>) getCacheMap().get("PhotoSelected_SelectedImages");
            // Inserting each item at index 0 reverses the picker order: selecting A then B gives
            // [B, A, add].
            for (int i=0;images!=null && i<images.size();i++)
            {
                list.add(0,images.get(i).imagePath);
            }

            // Removing the key stops onResume's updateNativePhotos, which runs after onCreate,
            // from adding the same images a second time.
            getCacheMap().remove("PhotoSelected_SelectedImages");
        }

        if (CatigreID == "3")
        {
            tv_title.setText(getString(R.string.feelingexchange));
        }
        else if(CatigreID == "2")
        {
            tv_title.setText(getString(R.string.show_baby));
            // Columns "2" and "1" collect only a body, so the title field and its divider line are
            // hidden.
            titleEdt.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }
        else if(CatigreID == "1")
        {
            tv_title.setText(getString(R.string.show_experence));
            titleEdt.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }
        setGridView();

    }

    private void setGridView()
    {
        // The image loader is initialised with the default configuration each time the grid is set
        // up.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        gridView = (GridView) findViewById(R.id.gv_add_pictures);
        UploadPictureAdapter uploadPictureAdapter = new UploadPictureAdapter(imageLoader,getLayoutInflater(), list);
        // TopickType and CatigreID are handed to the shared upload setup together with the grid
        // and its adapter.
        setUpLoadData(gridView, uploadPictureAdapter,TopickType,CatigreID);

    }

    @Override
    public void onBackClick(View view)
    {
        // Drops any picker selection still left in the cache map before leaving.
        getCacheMap().remove("PhotoSelected_SelectedImages");
        finish();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_title_right:
                if (CatigreID == "2")
                {
                    // Columns "2" and "1" take the untrimmed body as the description, with no
                    // length checks, so an empty body still submits.
                    description = detailEdt.getText().toString();
                }
                else if (CatigreID == "1")
                {
                    description = detailEdt.getText().toString();
                }
                //标题和内容主要根据栏目编号来分
                else if (CatigreID == "3")
                {
                    // Title and body are trimmed before checking. For example, a title of "  ab "
                    // becomes "ab" (length 2), which fails the three-character minimum, so the
                    // toast shows and nothing is sent. The accepted title length is 3 to 50, and
                    // the body needs at least 3 characters.
                    title = titleEdt.getText().toString().trim();
                    detail = detailEdt.getText().toString().trim();
                    //判断标题和内容不能为空
                    if (detail.equals("") || title.equals(""))
                    {
                        toast(getString(R.string.tip_title_or_descrip_not_null));
                        break;
                    }

                    //判断标题是不是太短了！
                    if (title.length() < 3)
                    {
                        toast(getString(R.string.tip_title_no_less_three));
                        break;
                    }

                    //判断标题是不是太长了！
                    if (title.length() > 50)
                    {
                        toast(getString(R.string.tip_title_no_more_fifty));
                        break;
                    }

                    //判断内容是不是太短了！
                    if (detail.length() < 3)
                    {
                        toast(getString(R.string.tip_content_no_less_three));
                        break;
                    }

                }
                // Reached after column "3" passes its checks, and directly for any other column;
                // each failed check above breaks out of the switch before this call.
                startSubmitTopicThread();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        //删除上传图片的文件夹里的所有文件
        FileUtils.deleteDir(new File(IConstants.SDPATH + IConstants.UPLOAD_MEDIA_PATH));
        //删除压缩图片的文件夹里的所有文件
        FileUtils.deleteDir(new File(IConstants.SDPATH + IConstants.COMPRESS_PATH));
        list.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume; on first start the key was already removed in init, so only
        // a selection made after that is added here.
        updateNativePhotos();
        super.onResume();
    }

    public void updateNativePhotos(){
        if(getCacheMap().containsKey("PhotoSelected_SelectedImages")){
            List<ImageItem> nativeList = (List<ImageItem>)getCacheMap().get("PhotoSelected_SelectedImages");
            for(int i = 0;i<nativeList.size();i++){
                // Inserting at index 0 keeps the add tile last and reverses the picker order, as
                // in init.
                list.add(0,nativeList.get(i).imagePath);
            }
            getCacheMap().remove("PhotoSelected_SelectedImages");
            uploadPictureAdapter.notifyDataSetChanged();
        }
    }
}
