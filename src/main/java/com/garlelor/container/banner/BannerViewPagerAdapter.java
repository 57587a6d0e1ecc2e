/*
 * Builds banner pages from BannerItemData: items whose image URL contains "pictures" become image
 * views loaded through Universal Image Loader, all others become a video page. A video page starts
 * hidden behind a first frame grabbed on a background thread and cached in bitmaps. Tapping the
 * frame plays the CustomVideoView, and its play/pause callbacks flip the static ispause flag that
 * BannerViewPager's auto-scroll checks. The static videoView points at the most recently built
 * video page, and building an image page pauses it. Taps on image pages go to
 * OnStartDetailActivityListener with the item's detail URL and position.
 */
package com.garlelor.container.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.garlelor.commit_library.R;
import com.garlelor.container.Bean.BannerBitmap;
import com.garlelor.util.tool.CustomVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerItemData> datas = null;
    private OnStartDetailActivityListener onStartDetailActivityListener = null;
    private DisplayImageOptions optionsOnDisk;
    private int type;
    /**
     * Static, so it is shared by every adapter instance and overwritten by each video page built.
     */
    public static CustomVideoView videoView;
    /**
     * True while no video is playing, which lets the banner auto-scroll; image pages and onPause
     * set it true, onPlay sets it false.
     */
    public static boolean ispause = true;
    public static boolean bannerVideoTouched;
    Bitmap firstFrame = null;
    public static int CountBanner;
    /**
     * A single flag for the whole adapter, so with several video pages a tap toggles according to
     * whichever page last played or paused.
     */
    boolean flag = false; //视频是否处于播放状态

    /**
     * Entries are always stored and looked up with pos 0, so one cached frame serves every video
     * page.
     */
    List<BannerBitmap> bitmaps = new ArrayList<>();
    public interface OnStartDetailActivityListener {
        void onStartDetailActivity(String detailUrl, int pos);
    }

    /**
     * Does nothing when no listener was given.
     */
    private void startDetailActivity(String detailUrl, int pos) {
        if (this.onStartDetailActivityListener != null) {
            this.onStartDetailActivityListener.onStartDetailActivity(detailUrl,pos);
        }
    }

    public BannerViewPagerAdapter(Context context, List<BannerItemData> datas,
                                  OnStartDetailActivityListener onStartDetailActivityListener,
                                  int optionStyle, int viewStyle) {
        this.type = viewStyle;
        this.context = context;
        this.datas = datas;
        this.type=viewStyle;
        // Publishes the item count in a static field; datas must be non-null here even though
        // getCount tolerates null.
        CountBanner=datas.size();
        this.onStartDetailActivityListener = onStartDetailActivityListener;
        // Styles 0, 1 and 2 build identical options; any other value leaves optionsOnDisk null.
        if (optionStyle == 0) {
            optionsOnDisk = new DisplayImageOptions.Builder ()
                    .imageScaleType (ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig (Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc (true)
                    .displayer (new SimpleBitmapDisplayer ())
                    .showImageOnLoading(R.mipmap.baner_logo)//设置图片在下载期间显示的图片
                    .showImageOnFail(R.mipmap.baner_logo3)//设置图片加载/解码过程中错误时候显示的图片
                    .build ();
        } else if (optionStyle == 1) {
            optionsOnDisk = new DisplayImageOptions.Builder ()
                    .imageScaleType (ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig (Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc (true)
                    .displayer (new SimpleBitmapDisplayer ())
                    .showImageOnLoading(R.mipmap.baner_logo)//设置图片在下载期间显示的图片
                    .showImageOnFail(R.mipmap.baner_logo3)//设置图片加载/解码过程中错误时候显示的图片
                    .build ();
        } else if (optionStyle == 2) {
            optionsOnDisk = new DisplayImageOptions.Builder ()
                    .imageScaleType (ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig (Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc (true)
                    .displayer (new SimpleBitmapDisplayer ())
                    .showImageOnLoading(R.mipmap.baner_logo)//设置图片在下载期间显示的图片
                    .showImageOnFail(R.mipmap.baner_logo3)//设置图片加载/解码过程中错误时候显示的图片
                    .build ();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object instantiateItem (ViewGroup container, final int position) {
        // The view returned is also the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        final BannerItemData elem = datas.get(position);

        if (elem.getImgUrl().contains("pictures")) {
            // Building an image page pauses the last video and sets ispause so auto-scroll
            // resumes.
            if (videoView != null) {
                videoView.pause();
            }
            ispause = true;
            // Type 1 uses a rounded view scaled with FIT_XY and sends no refresh broadcast; other
            // types use a plain center-cropped ImageView.
            if (type == 1) {
                ZQImageViewRoundOval image = new ZQImageViewRoundOval (container.getContext ());
                image.setType(ZQImageViewRoundOval.TYPE_ROUND);
                image.setScaleType (ImageView.ScaleType.FIT_XY);//填充

                image.setOnClickListener(new View.OnClickListener () {
                    @Override
                    public void onClick (View view) {
                        if (elem == null) return;
                        startDetailActivity(elem.getDetailUrl(), position);
                    }
                });
                String url = elem.getImgUrl();
                // An exception from the loader is only logged and the page is still added.
                try {
                    ImageLoader.getInstance ().displayImage(url, image, optionsOnDisk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container.addView (image);
                return image;
            } else {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType (ImageView.ScaleType.CENTER_CROP);

                image.setOnClickListener(new View.OnClickListener () {
                    @Override
                    public void onClick (View view) {
                        if (elem == null) return;
                        startDetailActivity(elem.getDetailUrl(), position);
                    }
                });
                String url = elem.getImgUrl();
                try {
                    ImageLoader.getInstance ().displayImage(url, image, optionsOnDisk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //刷新CycleViewPager
                Intent intent = new Intent ();
                // Sent each time such a page is instantiated, not once per data set.
                intent.setAction ("com.aiyi.refresh");
                context.sendBroadcast (intent);
                container.addView (image);
                return image;
            }
        } else {
            final View image = LayoutInflater.from(context).inflate(R.layout.video_banner, null);
            // Replaces the static reference; pageVideoView keeps this page's own view for the
            // listeners below, which would otherwise act on whatever video page was built last.
            videoView = (CustomVideoView) image.findViewById(R.id.video_view);
            final CustomVideoView pageVideoView = videoView;
            final RelativeLayout r_first_frame = (RelativeLayout) image.findViewById(R.id.r_first_frame);
            //第一帧容器
            final ImageView ivFirstFrame = (ImageView) image.findViewById(R.id.iv_first_frame);
            //播放图标
            final ImageView iv_pause = (ImageView) image.findViewById(R.id.iv_pause);
            //网上视频
            String url = elem.getImgUrl();
            try {
                videoView.setVideoURI(Uri.parse(url));
                MediaController mc = new MediaController(container.getContext());
                // The controller is attached but hidden, so no playback controls appear and play
                // or pause comes only from the click handlers.
                mc.setVisibility(View.INVISIBLE);
                mc.setMediaPlayer(videoView);
                videoView.setMediaController(mc);
                // Reset for every new video page, so the next tap on a video starts playback.
                flag = false;

                r_first_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 第一帧容器点击播放
                        pageVideoView.start();
                    }
                });
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 视频点击可播放可暂停
                        if (flag) {
                            pageVideoView.pause();
                        } else {
                            pageVideoView.start();
                        }
                    }
                });

                // A cached frame skips the background fetch and is shown at once in the else
                // branch.
                boolean hasGetFirstFrame = false;
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i).pos == 0) {
                        hasGetFirstFrame = true;
                        firstFrame = bitmaps.get(i).bitmap;
                        break;
                    }
                }
                if (!hasGetFirstFrame) {
                    // 只请求一次第一帧
                    final Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Shows the frame and hides the video and pause icon until onPlay; the
                            // frame is cached only here, so pages built before it arrives start
                            // their own fetch.
                            r_first_frame.setVisibility(View.VISIBLE);
                            pageVideoView.setVisibility(View.GONE);
                            iv_pause.setVisibility(View.GONE);
                            BannerBitmap b = new BannerBitmap();
                            b.pos = 0;
                            b.bitmap = firstFrame;
                            bitmaps.add(b);
                            ivFirstFrame.setImageBitmap(firstFrame);
                        }
                    };
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            try {
                                //根据文件路径获取缩略图
                                media.setDataSource(elem.getImgUrl(), new HashMap());
                                firstFrame = media.getFrameAtTime();
                                // If setDataSource or the frame grab throws, no message is sent
                                // and the page keeps the layout's default visibility.
                                mHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // 已经请求过了
                    r_first_frame.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);
                    ivFirstFrame.setImageBitmap(firstFrame);
                }
                // These callbacks tie playback to auto-scroll: onPlay sets ispause false to stop
                // it, and onPause sets it true to allow it again.
                videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                    @Override
                    public void onPlay() {
                        // 播放视频事件
                        r_first_frame.setVisibility(View.GONE);
                        pageVideoView.setVisibility(View.VISIBLE);
                        iv_pause.setVisibility(View.GONE);

                        bannerVideoTouched = true;
                        ispause = false;
                        flag = true;
                    }
                    @Override
                    public void onPause() {
                        // 暂停视频事件
                        iv_pause.setVisibility(View.VISIBLE);
                        ispause = true;
                        bannerVideoTouched = true;

                        System.out.println("video is paused");
                        flag = false;
                    }
                });
                Intent intent = new Intent ();
                intent.setAction ("com.aiyi.refresh");
                context.sendBroadcast (intent);
                container.addView (image);
                return image;
            } catch (Exception e){
                e.printStackTrace();
            }
            return videoView;
        }
    }

    @Override
    public boolean isViewFromObject (View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

}
