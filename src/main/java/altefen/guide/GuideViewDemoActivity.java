/*
 * Shows a swipeable picture guide for one help topic, chosen by the "index" intent extra, using
 * the English or Russian image set depending on the app language. onCreate reads the index and has
 * initView build one inflated page per image. It then adds a row of indicator dots and gives the
 * pages to a ViewPager through GuidePageAdapter. GuidePageChangeListener keeps the dot highlight
 * and the start button's visibility in step with the selected page. The index must be read before
 * initView, because the image tables and the title table are both looked up with it.
 */
package altefen.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.service.FontService;

import java.util.ArrayList;

public class GuideViewDemoActivity extends Activity
{
  private ViewPager viewPager;
  private ArrayList<View> pageViews;
  private ImageView imageView;
  private ImageView[] imageViews;
  private ViewGroup main; 
  private ViewGroup group;
  private Button startBtn;
  private TextView title_TextView;
  private FontService fontService;

  /**
   * Topic number taken from the launching intent. It selects a row of pagesEN, pagesRU and
   * titlestring, so it must stay below 9, the row count of each table.
   */
  int index;
  /**
   * One row per topic, each listing that topic's page images in swipe order. For example, row 4
   * holds four images, so topic 4 shows four pages.
   */
  int[][] pagesEN = { { R.drawable.first_connection1,
                      R.drawable.first_connection2,
                      R.drawable.first_connection3 },
                   { R.drawable.repeated_connection },
                   { R.drawable.lostwifi_02 },
                   { R.drawable.functions_02 },
                   { R.drawable.recipe_creation1,
                     R.drawable.recipe_creation2,
                     R.drawable.recipe_creation3,
                     R.drawable.recipe_creation4 },
                   { R.drawable.import_recipes1,
                     R.drawable.import_recipes2,
                     R.drawable.import_recipes3 },
                   { R.drawable.export_recipes0,
                     R.drawable.export_recipes1 },
                   { R.drawable.download_recipe1,
		     R.drawable.download_recipe2,
		     R.drawable.download_recipe3 },
		   { R.drawable.upload_recipe }
                  };

  /**
   * Russian counterpart of pagesEN, with the same row order and row lengths, so an index valid for
   * one table is valid for the other.
   */
  int[][] pagesRU = { { R.drawable.ru_first_connection1,
                   R.drawable.ru_first_connection2,
                   R.drawable.ru_first_connection3 },
                { R.drawable.ru_repeated_connection },
		{ R.drawable.ru_lost_wifi_02 },
                { R.drawable.ru_functions_02 },
                { R.drawable.ru_recipe_creation1,
                  R.drawable.ru_recipe_creation2,
                  R.drawable.ru_recipe_creation3,
                  R.drawable.ru_recipe_creation4 },
                { R.drawable.ru_import_recipes1,
                  R.drawable.ru_import_recipes2,
                  R.drawable.ru_import_recipes3 },
                { R.drawable.ru_export_recipes0,
                  R.drawable.ru_export_recipes1 },
                { R.drawable.ru_download_recipe1,
                  R.drawable.ru_download_recipe2,
                  R.drawable.ru_download_recipe3 },
                { R.drawable.ru_upload_recipe }
                  };
 LayoutInflater inflater;
  
  //运行主布局
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Falls back to topic 0 when the extra is absent.
    index = this.getIntent().getIntExtra("index", 0);
    inflater = getLayoutInflater();
    initView();
    // One indicator slot per page; this needs pageViews, which initView creates, so the two calls
    // above must stay in this order.
    imageViews = new ImageView[pageViews.size()];
    
    // Inflated without a parent so the dots can be added before it becomes the content view.
    main = (ViewGroup) inflater.inflate(R.layout.guide, null);
    group = (ViewGroup)main.findViewById(R.id.viewGroup);
    viewPager = (ViewPager) main.findViewById(R.id.guidePages);
    int pageid = 0;
    // A topic with only one page gets no dots, and imageViews then holds only nulls.
    if ( pageViews.size() >= 2){
    for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(GuideViewDemoActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// The first dot starts focused, matching the pager's initial page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			
			group.addView(imageViews[i]);
			// A spacer goes between dots but not after the last; three pages give dot, spacer,
			// dot, spacer, dot.
			if ( i < pageViews.size() - 1){
			ImageView imageView1 = new ImageView(GuideViewDemoActivity.this);
			imageView1.setBackgroundResource(R.drawable.page_indicator_none);
			group.addView(imageView1);
			}
    		}
    	}
    // The findViewById lookups below depend on this content view being set first.
    setContentView(main);
    
    startBtn = (Button) findViewById(R.id.startBtn);
    viewPager.setAdapter(new GuidePageAdapter());
    viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    startBtn.setOnClickListener(new View.OnClickListener() {	
      @Override
      public void onClick(View v) {
        // Opens a fixed web address through an ACTION_VIEW intent.
        Uri uri=Uri.parse("http://www.vendor.example");  
        Intent it = new Intent(Intent.ACTION_VIEW,uri);  
        startActivity(it);
      }
    });
    title_TextView = (TextView) findViewById(R.id.title_textView);
    title_TextView.setText(titlestring[index]);
    fontService = new FontService(GuideViewDemoActivity.this);
    fontService.setTypeface(title_TextView, FontService.str2);
    // pageid is 0 here, so this applies the same rule as onPageSelected for the first page: the
    // button shows for topic 6 and for topic 5.
    if(index == 6 || (index == 5 && pageid < 2)){
    	startBtn.setVisibility(View.VISIBLE);
    }else{
    	startBtn.setVisibility(View.GONE);
    }

  }

  /**
   * Builds one page per guide image, in Russian or English depending on the app language.
   */
  private void initView()
  {
    // Called before MenuShowActivity.language is read. A value of 2 selects the Russian images and
    // any other value selects English.
    MenuShowActivity.getLanguage(GuideViewDemoActivity.this);
    pageViews = new ArrayList<View>();   
    
    if(MenuShowActivity.language == 2){
       for (int i = 0; i < pagesRU[index].length; i++)
       {
         // Each image gets its own freshly inflated item01 page, with the image set as the
         // background.
         View mView = inflater.inflate(R.layout.item01, null);
         ImageView iv = (ImageView) mView.findViewById(R.id.myimge);
         iv.setBackgroundResource(pagesRU[index][i]);
         pageViews.add(mView);
       }
    }else{
       for (int i = 0; i < pagesEN[index].length; i++)
       {
         View mView = inflater.inflate(R.layout.item01, null);
         ImageView iv = (ImageView) mView.findViewById(R.id.myimge);
         iv.setBackgroundResource(pagesEN[index][i]);
         pageViews.add(mView);
      }
    }
    
  }

  /**
   * Title string for each topic, in the same order as the rows of pagesEN and pagesRU.
   */
  int[] titlestring = new int[] {R.string.First_connection,R.string.Repeated_connection,R.string.Lost_connection,R.string.Main_page,R.string.Recipe_creation,
    R.string.Import_recipes,R.string.Export_recipes,R.string.Download_recipe,R.string.Upload_recipe};
  /**
   * Serves the prebuilt pageViews; pages are never recreated, only attached to or detached from
   * the pager.
   */
  class GuidePageAdapter extends PagerAdapter
  {
    @Override
    public int getCount()
    {
      return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the page view itself, so comparing identities is enough.
      return view == object;
    }

    @Override
    public int getItemPosition(Object object)
    {
      return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
      ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
      ((ViewPager) container).addView(pageViews.get(position));
      return pageViews.get(position);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {
    }

    @Override
    public Parcelable saveState()
    {
      return null;
    }

    @Override
    public void startUpdate(View arg0)
    {
    }

    @Override
    public void finishUpdate(View arg0)
    {
    }

  }

  class GuidePageChangeListener implements ViewPager.OnPageChangeListener
  {

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {

             for (int i = 0; i < imageViews.length; i++) 
            {
                // Start button rule: shown on any page of topic 6, and on pages 0 and 1 of topic
                // 5.
                if(index == 6 || (index == 5 && position < 2)){
                    startBtn.setVisibility(View.VISIBLE);
                }else{
                    startBtn.setVisibility(View.GONE);
                }
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
             
                if (position != i) 
                {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }

            }
    }

  }
  /**
   * Closes the guide. The public View-parameter signature is the form a layout onClick handler
   * needs.
   */
  public void back(View view)
  {
    this.finish();
  }
}
