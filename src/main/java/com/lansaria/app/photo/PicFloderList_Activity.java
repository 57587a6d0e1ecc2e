/*
 * Lists the device's photo albums in a grid and opens Addpic_Activity with the tapped album's
 * images. onCreate registers the activity with the application's picture-activity list and
 * initialises the shared AlbumHelper with the application context. It then loads the bucket list
 * passing false, and onResume reloads it passing true. The hardware back key clears
 * Constans.headUrl before closing.
 */
package com.lansaria.app.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.util.Constans;

import java.io.Serializable;
import java.util.List;

public class PicFloderList_Activity extends BaseActivity implements View.OnClickListener {

	private AlbumHelper picHelper;
	private GridView gv_xc;
	private List<ImageBucket> floderList;
	private ImageBucketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_floder_list_);
		AiYiApplication.getI().addPicActivity(PicFloderList_Activity.this);

		picHelper = AlbumHelper.getHelper();
		picHelper.init(getApplicationContext());
		floderList = picHelper.getImagesBucketList(false);

		findViewById(R.id.ima_title_back).setOnClickListener(this);
		TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_titleitem.setText("手机相册");

		gv_xc = (GridView) findViewById(R.id.gv_xc);

		refreshAdapter();

		gv_xc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PicFloderList_Activity.this, Addpic_Activity.class);
				// The list object must implement Serializable at runtime for this cast and extra
				// to work.
				intent.putExtra("images", (Serializable) floderList.get(position).imageList);
				startActivity(intent);
			}
		});
	}

	/**
	 * Creates the adapter on the first call and afterwards pushes the new list into it, so
	 * onCreate and every onResume can call this without replacing the grid's adapter.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new ImageBucketAdapter(this, floderList);
			gv_xc.setAdapter(adapter);
		} else {
			adapter.refreshAD(floderList);
		}
	}

	@Override
	protected void onResume() {

		floderList = picHelper.getImagesBucketList(true);
		refreshAdapter();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; repeats fall through to default handling.
		// The title back button finishes without this reset.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Constans.headUrl = "";
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ima_title_back:
				finish();
				break;
		}
	}

}
