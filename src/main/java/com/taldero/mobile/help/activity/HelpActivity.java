/*
 * Shows a help screen with a list of questions and answers from string-array resources, framed by
 * a header and a footer view. The back bar closes the screen, and the guide button sets the
 * from-help flag before opening the guide.
 */
package com.taldero.mobile.help.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.help.adapter.HelpAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 帮助activity
 */
@EActivity(R.layout.help_layout)
public class HelpActivity extends BaseFragmentActivity {

  @ViewById protected ListView lv_help;
  @ViewById(R.id.tv_title) protected TextView tv_title;
  @ViewById protected Button btn_guild;
  @ViewById(R.id.go_back) protected LinearLayout go_back;
  private HelpAdapter adapter;

  @AfterViews void initTitle() {
    tv_title.setText("帮助");
  }

  /**
   * Questions and answers are given to the adapter as two separate arrays loaded from resources.
   * The header and footer are added before setAdapter, which older Android list views require.
   */
  @AfterViews void initListView() {
    adapter = new HelpAdapter(this);
    String[] questions = getResources().getStringArray(R.array.help_questions);
    String[] answers = getResources().getStringArray(R.array.help_answers);
    adapter.setQuestions(questions);
    adapter.setAnswers(answers);

    View headView = LayoutInflater.from(this).inflate(R.layout.help_head_view, null);
    lv_help.addHeaderView(headView);
    View footView = LayoutInflater.from(this).inflate(R.layout.help_foot_view, null);
    lv_help.addFooterView(footView);
    lv_help.setAdapter(adapter);
  }

  @Click(R.id.go_back) void onBackBtnClick() {
    finish();
  }

  /**
   * The flag is set before the guide starts because GuildActivity reads it in setContentLayout to
   * show the guide with its enter button; the guide clears the flag again when it finishes.
   */
  @Click(R.id.btn_guild) void onGuildBtnClick() {
    Intent intent = new Intent(this, GuildActivity_.class);
    SharedPrefHelper.getInstance().setGuildFromHelp(true);
    startActivity(intent);
  }
}
