/*
 * Shows one score news item chosen in ScoreActivity: title, author and date go to text views, and
 * the HTML content is rendered in a WebView. All four values come from intent extras read once
 * after the views are bound; the update time is a count of seconds formatted as a date.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.app.Activity;
import android.text.Html;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

//积分动态消息详情 的Activity
@EActivity(R.layout.layout_point_detail_web)
public class PointDetailActivity extends Activity {
    @ViewById
    TextView title,update_time,author;
    @ViewById
    WebView  webView;
    @ViewById
    ImageView activity_back;
    private String titlestr = "";
    private String authorstr = "";
    private String contentstr = "";
    private Integer update = 0;
    private CharSequence richText = null;
    @Click
    void activity_back(){
        finish();
    }
    @AfterViews
    void initview(){
        titlestr = getIntent().getStringExtra("title");
        // A missing extra gives 0, which formats as the epoch date.
        update = getIntent().getIntExtra("updateTime", 0);
        authorstr = getIntent().getStringExtra("author");
        contentstr = getIntent().getStringExtra("content");
        bindview();
    }

    @UiThread
    void bindview(){
        title.setText(titlestr.toString());
        update_time.setText(resultTime(update));
        author.setText(authorstr);
         richText = Html.fromHtml(contentstr);
        // The content string is inserted as-is into the body. It is handed over as it is, not as a
        // data URL, so a '#' or '%' in it stays text.
        String html="<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'/></head><body>"
                +contentstr
                +"</body></html>";
        webView.getSettings().setDefaultTextEncodingName("UTF-8") ;
        // A null base URL gives the page no origin to resolve relative links against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

   //时间格式化 为 yyyy.MM.dd
    private String resultTime(int time){
        // Seconds are widened to long before the multiply, so large values do not overflow int.
        // Example: 129600 s becomes 129,600,000 ms, noon on 2 January 1970 UTC, printed as
        // 1970.01.02 in the device's default zone.
        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy.MM.dd");
        Long s = (Long.valueOf(time))*1000;
        Date dt = new Date(s);
        String addtime = SDFTimeMD.format(dt);
        System.out.print(addtime.toString());
        return  addtime.toString();
    }

}
