/*
 * Shows a swipeable full-screen gallery of remote images and can save the visible one to local
 * storage. The image URLs and the starting index arrive as intent extras. onCreate builds one
 * ImageDetailFragment per URL through the nested adapter and adds a page listener that keeps
 * currentPosition and the page-number indicator in step. It then jumps to the start page,
 * preferring a position saved before recreation, which onSaveInstanceState stores. The save button
 * reads the bitmap from the current fragment's ImageView, writes it as a JPEG named after its URL,
 * and asks the media scanner to index the file.
 */
package com.lansaria.app.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseFramgeActivity;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// 加载网络图片Activity
public class ImagePagerActivity extends BaseFramgeActivity implements View.OnClickListener {

	/**
	 * Bundle key that onSaveInstanceState writes the visible page under and onCreate reads it back
	 * from.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	
	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	/**
	 * Start page: the intent index, replaced by the saved position when the activity is recreated.
	 */
	private int pagerPosition;
	// 当前页面
	private int currentPosition;
	private TextView indicator;
	ImageDetailFragment mImageDetailFragment;
	String mUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_pager);
		findViewById(R.id.tv_dantu_fanhui).setOnClickListener(this);
		findViewById(R.id.tv_dantu_baocun).setOnClickListener(this);
		Intent intent = getIntent();
		// A missing index defaults to the first page; a missing URL array makes the adapter report
		// zero pages.
		pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
		currentPosition = pagerPosition;
		String[] urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);

		mPager = (HackyViewPager) findViewById(R.id.pager_hacky);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);

		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
				// The listener gets a zero-based index, so selecting the third of five pages
				// passes 3 and 5 to the indicator format.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}
		});
		// 恢复保存的页码
		if (savedInstanceState != null) {
			// The saved position wins over the intent index, so after rotation the user stays on
			// the page they were viewing.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// Keeps up to three pages on each side of the current one alive, so neighbouring images
		// stay loaded while swiping.
		mPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	// 加载网络
	public class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			// These fields end up holding whichever page was built last. With pages prebuilt off
			// screen, that need not be the visible page, so the save path looks the fragment up by
			// position instead.
			mUrl = url;
			mImageDetailFragment = ImageDetailFragment.newInstance(mUrl);
			return mImageDetailFragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.tv_dantu_fanhui:
			finish();
			break;
		case R.id.tv_dantu_baocun:
			// instantiateItem returns the fragment the adapter already holds for this position, so
			// this is the ImageView currently on screen.
			ImageView mImageView = ((ImageDetailFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem())).getmImageView();
			// 根据url生成名字
			String imgNam = MyUtils.getFileNameFromUrl(mAdapter.fileList[mPager.getCurrentItem()]);
			// 创建目录
			File dirfile = new File(Constans.DIR_IMAGE_SAVE);
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}
			try {
				File file = new File(Constans.DIR_IMAGE_SAVE, imgNam);
				// An existing file with the same name is left as is, and the toast and media-scan
				// broadcast still run.
				if (!file.exists()) {
					// The displayed drawable must be a BitmapDrawable for this cast to succeed.
					Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					// Writes JPEG at quality 80 out of 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
				}
				// 显示消息
				ToastUtils.showCustomToast(this, "保存成功");
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				sendBroadcast(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}

	}
}
