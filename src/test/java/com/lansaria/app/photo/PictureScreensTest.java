/*
 * Drives the picture-picking flow under Robolectric. It opens the album list and checks its title
 * text and that its grid has an adapter. It then opens the picture chooser with the kind of intent
 * the album list sends for a tapped album, and checks that the chooser's grid holds the single
 * item passed. Pressing the choice button with one path staged in Constans.current must copy that
 * path into Constans.publish_pics, empty current, and finish both the chooser and the album
 * screen.
 */
package com.lansaria.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class PictureScreensTest {

	@Test
	public void choosingPicturesHandsTheSelectionOnAndClosesThePictureScreens() {
		PicFloderList_Activity albums = Robolectric.buildActivity(PicFloderList_Activity.class).setup().get();
		assertEquals("手机相册", ((TextView) albums.findViewById(R.id.tv_titleitem)).getText().toString());
		assertNotNull(((GridView) albums.findViewById(R.id.gv_xc)).getAdapter());

		// The intent the album list sends for a tapped album.
		ImageItem item = new ImageItem();
		item.imageId = "1";
		item.imagePath = "/sdcard/DCIM/a.jpg";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Addpic_Activity.class);
		// The list is cast to Serializable so the whole list travels as one extra under the
		// "images" key that the chooser reads.
		intent.putExtra("images", (Serializable) new ArrayList<>(Arrays.asList(item)));
		Addpic_Activity chooser = Robolectric.buildActivity(Addpic_Activity.class, intent).setup().get();
		assertEquals(1, ((GridView) chooser.findViewById(R.id.gv_add)).getAdapter().getCount());

		// Constans fields are static and outlive a single test, so pic_tag is set and both lists
		// are cleared here; leftovers from another test would otherwise change what the choice
		// button copies.
		Constans.pic_tag = 2;
		Constans.publish_pics.clear();
		Constans.current.clear();
		Constans.current.add(item.imagePath);
		chooser.findViewById(R.id.tv_choice).performClick();

		assertEquals(Arrays.asList(item.imagePath), Constans.publish_pics);
		assertTrue(Constans.current.isEmpty());
		// Nothing in this test closes the album screen directly, so this assertion checks that the
		// one click also ends the earlier screen.
		assertTrue(chooser.isFinishing() && albums.isFinishing());
	}
}
