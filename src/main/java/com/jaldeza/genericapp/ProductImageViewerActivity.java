/*
 * Shows product images full screen: a pager with one large image per page and a horizontal strip
 * of thumbnails, both built from imageUrls in the same order. Tapping a thumbnail highlights it,
 * centers it in the strip and moves the pager to its page; every pager scroll re-runs
 * highlightSelectedThumbnail, so strip and pager stay in step whichever one the user drives.
 * Thumbnail child index and pager position are treated as the same number, which holds because the
 * strip is filled by iterating imageUrls.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.HackyViewPager;

import java.util.ArrayList;

public class ProductImageViewerActivity extends Activity {

    HackyViewPager viewPager;
    HorizontalScrollView scrollView;
    Button closeButton;
    LinearLayout thumbnailContainer;

    /**
     * Starts empty, so without the extra both the pager and the strip are simply empty.
     */
    ArrayList <String> imageUrls = new ArrayList<String>();
    ImagePagerAdapter pagerAdapter;
    int selectedIndex = 0;
    private Context appContext;

    private void setupViewPager(){
        pagerAdapter = new ImagePagerAdapter(appContext);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // The adapter doubles as the page-change listener, which is how pager scrolling reaches
        // the thumbnail highlighting.
        viewPager.setOnPageChangeListener(pagerAdapter);
    }

    private void setupThumbnails(){
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        thumbnailContainer = (LinearLayout) findViewById(R.id.linearLayoutHorizontallScrollView);

        for(final String imageUrl: imageUrls){

            final LinearLayout container = new LinearLayout(appContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            container.setPadding(2,2,2,2);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);

            // Converts dp to pixels with rounding: at density 2.0 the 80-unit thumbnail becomes
            // (int) 160.5 = 160 pixels and the 5-unit padding becomes 10.
            final float scale = getResources().getDisplayMetrics().density;
            final int padding = (int) (5 * scale + 0.5f);

            final ImageView imageView = new ImageView(appContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (80 * scale + 0.5f), (int) (80 * scale + 0.5f)));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundResource(R.color.white);
            Picasso.with(appContext)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .tag(appContext)
                    .into(imageView);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Thumbnails are matched by identity with the tapped container; the match gets
                    // the theme background and every other one the gray background.
                    for(int i=0; i<thumbnailContainer.getChildCount(); i++){
                        View thumbView = thumbnailContainer.getChildAt(i);
                        if(thumbView == view){
                            CommonMethods.setViewBackgroundFromTheme(appContext, view);
                            selectedIndex = i;
                        }else {
                            thumbView.setBackgroundResource(R.color.gray_transparent1);
                        }
                    }

                    // Center the selected Image and thumbnail image view
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Centers the tapped item on the display: with a 1080-pixel display and a
                    // 200-pixel item whose left edge is at 900, paddingLeft is 440 and the strip
                    // scrolls to x = 460.
                    int displayWidth = size.x;
                    int itemWidth    = container.getWidth();
                    int paddingLeft  = (displayWidth - itemWidth)/2;
                    scrollView.scrollTo(container.getLeft() - paddingLeft, container.getTop());

                    // The page is the tapped thumbnail's own index, which equals its pager position.
                    viewPager.setCurrentItem(selectedIndex, true);
                }
            });

            container.addView(imageView);
            thumbnailContainer.addView(container);
        }
    }

    /**
     * Highlights and centers the thumbnail whose index equals the pager's current item with the
     * tap handler's formula; it runs on every scroll callback, so many times during one swipe.
     */
    private void highlightSelectedThumbnail(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int displayWidth = size.x;

        for(int i=0; i<thumbnailContainer.getChildCount(); i++){
            View view = thumbnailContainer.getChildAt(i);
            if(viewPager.getCurrentItem()==i){
                CommonMethods.setViewBackgroundFromTheme(appContext, view);
                int viewWidth = view.getWidth();
                int paddingLeft  = (displayWidth - viewWidth)/2;
                scrollView.scrollTo(view.getLeft() - paddingLeft, view.getTop());
            } else{
                view.setBackgroundResource(R.color.gray_transparent1);
            }
        }
    }

    public void setupCloseButton(){
        // closeButton must already be assigned when this runs, as onCreate does just before
        // calling it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        appContext = getApplicationContext();
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_image_viewer);

        // Handle Intent Extras
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey(AppConstants.EXTRA_PRODUCT_IMAGE_VIEWER_ARRAY)){
                imageUrls = extras.getStringArrayList(AppConstants.EXTRA_PRODUCT_IMAGE_VIEWER_ARRAY);
            }
        }

        // The strip is built after the pager exists, and both read imageUrls only after the extras
        // have replaced the default list.
        closeButton = (Button) findViewById(R.id.buttonClose);
        setupCloseButton();
        setupViewPager();
        setupThumbnails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }

    /**
     * Inflates each page on demand and uses the inflated root itself as the page key, which
     * isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

        Context context;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context){
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the page layout's root view to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            // Reads the list size live, so the page count always follows imageUrls.
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View linearLayout = inflater.inflate(R.layout.product_image_view_pager_item, container, false);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
            Picasso.with(appContext)
                    .load(imageUrls.get(position))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .tag(appContext)
                    .into(imageView);
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (LinearLayout) object;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            highlightSelectedThumbnail();
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

}
