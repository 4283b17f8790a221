/*
 * Runs a lookup screen where the user picks one of six product categories, chooses a field name
 * from a drop-down, types a value after it and starts a search. The static start method stores a
 * launch source and a preset keyword in static fields, which initViews and the supplement button
 * read later. Gaining focus on the search field fills its drop-down with the current category's
 * options. Picking an option writes "option:" into the field, and every text change runs
 * refocusSearchView so that a later focus gain rebuilds the list. On search, a known "option:"
 * prefix is stripped and the category index and the remaining text go to LookitUpDetailActivity.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bjldwx.ugo.R;

/**
 * Serves as its own text watcher, click listener and focus listener, so every callback below
 * shares searchView and categoryIndex.
 */
public class LookitUpActivity extends Activity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener{

    private AutoCompleteTextView searchView;
    /**
     * Picks both the option array behind the drop-down and the category sent to the detail screen;
     * only onClick changes it, and always to a value from 1 to 6.
     */
    private int categoryIndex = 1;//1、食品2、药品3、化妆品4、医疗器械5、保健品6、通用查询
    /**
     * Static, so the value is shared by all instances and stays set until the next call to start.
     */
    private static int source = 0; //启动来源，为1时隐藏补充资料按钮
    /**
     * Each array lists one category's field names; the drop-down shows the array matching
     * categoryIndex, and the search step matches these same strings followed by ":" as prefixes.
     */
    private final String[] foodOptions = {"食品生产许可证编号", "商品名称", "生产企业名称"};
    private final String[] medicalOptions = {"国药准字", "商品名称", "生产企业名称"};
    private final String[] cosmeticOptions = {"卫妆准字", "生产许可证","商品名称", "生产企业名称"};
    private final String[] instrumentOptions = {"国食药监械准字", "商品名称", "生产企业名称"};
    private final String[] healthOptions = {"卫食健字", "国食健字", "商品名称", "生产企业名称"};
    private final String[] lookItUpOptions = {"商品名称","生产企业名称"};
    
    /**
     * Static and only replaced by a non-null keyword, so a null from a later launch keeps the
     * previous keyword; it is passed on unchanged when the supplement button is pressed.
     */
    private static String presetKeyword = "";

    /**
     * Stores the keyword, launches the screen, then records the source; initViews reads source
     * inside the new activity's onCreate.
     */
    public static void start(Context context, int launchSource,String keyword) {
    	if (keyword != null) presetKeyword = keyword;
        Intent intent = new Intent(context, LookitUpActivity.class);
        context.startActivity(intent);
        source = launchSource;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_it_up);
        // initViews must run first because the listener below is attached to the searchView it
        // assigns.
        initViews();
        // The position is used as an index into the array for the current category, so the
        // drop-down must be built from that same array, as onFocusChange does.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (categoryIndex){
                    case 1:
                        // For example, picking "商品名称" leaves "商品名称:" in the field, and the next
                        // line moves the cursor to index 5 so typing continues after the colon.
                        searchView.setText(foodOptions[position]+":");
                        searchView.setSelection(searchView.getText().toString().length());
                        break;
                    case 2:
                        searchView.setText(medicalOptions[position]+":");
                        searchView.setSelection(searchView.getText().toString().length());
                        break;
                    case 3:
                        searchView.setText(cosmeticOptions[position]+":");
                        searchView.setSelection(searchView.getText().toString().length());
                        break;
                    case 4:
                        searchView.setText(instrumentOptions[position]+":");
                        searchView.setSelection(searchView.getText().toString().length());
                        break;
                    case 5:
                        searchView.setText(healthOptions[position]+":");
                        searchView.setSelection(searchView.getText().toString().length());
                        break;
                    case 6:
                        searchView.setText(lookItUpOptions[position]+":");
                        searchView.setSelection(searchView.getText().toString().length());
                        break;
                }
            }
        });
    }

    /**
     * Registers this activity for text, focus and click events; the same onClick handles the
     * category icons, the search button, the back button and the supplement button.
     */
    private void initViews() {
        searchView = (AutoCompleteTextView) findViewById(R.id.search_word);
        searchView.addTextChangedListener(this);
        searchView.setOnFocusChangeListener(this);
        searchView.setDropDownBackgroundResource(R.drawable.bg_haha);
        searchView.setDropDownVerticalOffset(5);
        findViewById(R.id.iv_food).setOnClickListener(this);
        findViewById(R.id.iv_medical).setOnClickListener(this);
        findViewById(R.id.iv_huazhuang).setOnClickListener(this);
        findViewById(R.id.iv_baojian).setOnClickListener(this);
        findViewById(R.id.iv_instrument).setOnClickListener(this);
        findViewById(R.id.iv_isture).setOnClickListener(this);
        findViewById(R.id.iv_youji).setOnClickListener(this);
        findViewById(R.id.iv_wugonghai).setOnClickListener(this);
        findViewById(R.id.iv_lvse).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.image_goback).setOnClickListener(this);
        Button buchong_bt = (Button) findViewById(R.id.buchong_bt);
        buchong_bt.setOnClickListener(this);
        // Read here once, during onCreate, so the button stays hidden for this instance when the
        // screen was started with source 1.
        if(source == 1){
            buchong_bt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each category icon sets the index, clears the field, drops focus and redraws the icons, so
     * the next focus gain builds a drop-down for the new category.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_goback:
                onBackPressed();
                break;
            case R.id.buchong_bt:
                // Forwards the static preset keyword, not the text currently in the search field.
                SubmitCommodityActivity.start(this, presetKeyword);
                break;
            case R.id.iv_food:
                categoryIndex = 1;
                searchView.setText("");
                refocusSearchView();
                updateCategoryButtons(categoryIndex);
                break;
            case R.id.iv_medical:
                categoryIndex = 2;
                searchView.setText("");
                refocusSearchView();
                updateCategoryButtons(categoryIndex);
                break;
            case R.id.iv_huazhuang:
                categoryIndex = 3;
                searchView.setText("");
                refocusSearchView();
                updateCategoryButtons(categoryIndex);
                break;
            case R.id.iv_instrument:
                categoryIndex = 4;
                searchView.setText("");
                refocusSearchView();
                updateCategoryButtons(categoryIndex);
                break;
            case R.id.iv_baojian:
                categoryIndex = 5;
                searchView.setText("");
                refocusSearchView();
                updateCategoryButtons(categoryIndex);
                break;
            case R.id.iv_isture:
                categoryIndex = 6;
                searchView.setText("");
                refocusSearchView();
                updateCategoryButtons(categoryIndex);
                break;
            case R.id.btn_search:
                // Only a zero-length field is rejected here; text made only of spaces goes on to
                // the prefix handling.
                if(searchView.length() == 0){//查询内容为空
                    Toast.makeText(this,"请输入要查询的内容！",Toast.LENGTH_LONG).show();
                }else {
                    // The branches are tried in order and at most one runs, so the first name
                    // contained in the text decides the prefix; text holding no known name is
                    // passed on unchanged.
                    String keyword = searchView.getText().toString();
                    // 去掉所选查询条件的前缀，只保留输入的内容
                    if(keyword.contains(foodOptions[0])) {
                        if(keyword.equals(foodOptions[0]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+foodOptions[0],Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Removes every occurrence of the name plus colon; for example
                        // "食品生产许可证编号:ABC" becomes "ABC". If the name is typed without a colon,
                        // contains is true but nothing is removed.
                        keyword = keyword.replaceAll(foodOptions[0]+":","");
                    }else if(keyword.contains(foodOptions[1])){
                        if(keyword.equals(foodOptions[1]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+foodOptions[1],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(foodOptions[1]+":","");
                    }else if(keyword.contains(foodOptions[2])){
                    	if(keyword.equals(foodOptions[2]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+foodOptions[2],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(foodOptions[2]+":","");
                    }else if(keyword.contains(medicalOptions[0])){
                    	if(keyword.equals(medicalOptions[0]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+medicalOptions[0],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(medicalOptions[0]+":","");
                    }else if(keyword.contains(cosmeticOptions[0])){
                    	if(keyword.equals(cosmeticOptions[0]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+cosmeticOptions[0],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(cosmeticOptions[0]+":","");
                    }else if(keyword.contains(cosmeticOptions[1])){
                    	if(keyword.equals(cosmeticOptions[1]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+cosmeticOptions[1],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(cosmeticOptions[1]+":","");
                    }else if(keyword.contains(instrumentOptions[0])){
                    	if(keyword.equals(instrumentOptions[0]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+instrumentOptions[0],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(instrumentOptions[0]+":","");
                    }else if(keyword.contains(healthOptions[0])){
                    	if(keyword.equals(healthOptions[0]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+healthOptions[0],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(healthOptions[0]+":","");
                    }else if(keyword.contains(healthOptions[1])){
                    	if(keyword.equals(healthOptions[1]+":")){
                            Toast.makeText(LookitUpActivity.this,"请输入"+healthOptions[1],Toast.LENGTH_LONG).show();
                            return;
                        }
                        keyword = keyword.replaceAll(healthOptions[1]+":","");
                    }
                    // The category sent is the one selected now, even if the stripped prefix came
                    // from another category's list.
                    LookitUpDetailActivity.start(this,categoryIndex,keyword);
                }
                break;
        }
    }

    /**
     * Sets the search field background for the chosen category, gives the matching icon its
     * pressed image and resets the other five; an index outside 1 to 6 changes nothing.
     */
    public void updateCategoryButtons(int index) {
        switch (index){
            case 1:
                searchView.setBackgroundResource(R.drawable.food_search_bg);
                ((ImageView)findViewById(R.id.iv_food)).setBackgroundResource(R.drawable.qs_press);
                ((ImageView)findViewById(R.id.iv_medical)).setBackgroundResource(R.drawable.medical_new_normal);
                ((ImageView)findViewById(R.id.iv_huazhuang)).setBackgroundResource(R.drawable.huazhuang_new_normal);
                ((ImageView)findViewById(R.id.iv_instrument)).setBackgroundResource(R.drawable.instrument_new_normal);
                ((ImageView)findViewById(R.id.iv_baojian)).setBackgroundResource(R.drawable.baojian_new_normal);
                ((ImageView)findViewById(R.id.iv_isture)).setBackgroundResource(R.drawable.lookitup_new_normal);
                break;
            case 2:
                searchView.setBackgroundResource(R.drawable.medical_search_bg);
                ((ImageView)findViewById(R.id.iv_food)).setBackgroundResource(R.drawable.qs_normal);
                ((ImageView)findViewById(R.id.iv_medical)).setBackgroundResource(R.drawable.medical_new_press);
                ((ImageView)findViewById(R.id.iv_huazhuang)).setBackgroundResource(R.drawable.huazhuang_new_normal);
                ((ImageView)findViewById(R.id.iv_instrument)).setBackgroundResource(R.drawable.instrument_new_normal);
                ((ImageView)findViewById(R.id.iv_baojian)).setBackgroundResource(R.drawable.baojian_new_normal);
                ((ImageView)findViewById(R.id.iv_isture)).setBackgroundResource(R.drawable.lookitup_new_normal);
                break;
            case 3:
                searchView.setBackgroundResource(R.drawable.huazhuang_search_bg);
                ((ImageView)findViewById(R.id.iv_food)).setBackgroundResource(R.drawable.qs_normal);
                ((ImageView)findViewById(R.id.iv_medical)).setBackgroundResource(R.drawable.medical_new_normal);
                ((ImageView)findViewById(R.id.iv_huazhuang)).setBackgroundResource(R.drawable.huazhuang_new_press);
                ((ImageView)findViewById(R.id.iv_instrument)).setBackgroundResource(R.drawable.instrument_new_normal);
                ((ImageView)findViewById(R.id.iv_baojian)).setBackgroundResource(R.drawable.baojian_new_normal);
                ((ImageView)findViewById(R.id.iv_isture)).setBackgroundResource(R.drawable.lookitup_new_normal);
                break;
            case 4:
                searchView.setBackgroundResource(R.drawable.instrument_search_gb);
                ((ImageView)findViewById(R.id.iv_food)).setBackgroundResource(R.drawable.qs_normal);
                ((ImageView)findViewById(R.id.iv_medical)).setBackgroundResource(R.drawable.medical_new_normal);
                ((ImageView)findViewById(R.id.iv_huazhuang)).setBackgroundResource(R.drawable.huazhuang_new_normal);
                ((ImageView)findViewById(R.id.iv_instrument)).setBackgroundResource(R.drawable.instrument_new_press);
                ((ImageView)findViewById(R.id.iv_baojian)).setBackgroundResource(R.drawable.baojian_new_normal);
                ((ImageView)findViewById(R.id.iv_isture)).setBackgroundResource(R.drawable.lookitup_new_normal);
                break;
            case 5:
                searchView.setBackgroundResource(R.drawable.health_search_bg);
                ((ImageView)findViewById(R.id.iv_food)).setBackgroundResource(R.drawable.qs_normal);
                ((ImageView)findViewById(R.id.iv_medical)).setBackgroundResource(R.drawable.medical_new_normal);
                ((ImageView)findViewById(R.id.iv_huazhuang)).setBackgroundResource(R.drawable.huazhuang_new_normal);
                ((ImageView)findViewById(R.id.iv_instrument)).setBackgroundResource(R.drawable.instrument_new_normal);
                ((ImageView)findViewById(R.id.iv_baojian)).setBackgroundResource(R.drawable.baojian_new_press);
                ((ImageView)findViewById(R.id.iv_isture)).setBackgroundResource(R.drawable.lookitup_new_normal);
                break;
            case 6:
                searchView.setBackgroundResource(R.drawable.lookitup_search_bg);
                ((ImageView)findViewById(R.id.iv_food)).setBackgroundResource(R.drawable.qs_normal);
                ((ImageView)findViewById(R.id.iv_medical)).setBackgroundResource(R.drawable.medical_new_normal);
                ((ImageView)findViewById(R.id.iv_huazhuang)).setBackgroundResource(R.drawable.huazhuang_new_normal);
                ((ImageView)findViewById(R.id.iv_instrument)).setBackgroundResource(R.drawable.instrument_new_normal);
                ((ImageView)findViewById(R.id.iv_baojian)).setBackgroundResource(R.drawable.baojian_new_normal);
                ((ImageView)findViewById(R.id.iv_isture)).setBackgroundResource(R.drawable.lookitup_new_press);
                break;
        }
    }

    /**
     * Left empty because TextWatcher requires it; all work is done in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs after every change to the field, from typing or from setText in this class, so focus is
     * reset and the next focus gain shows the drop-down again.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        refocusSearchView();
    }

    /**
     * Only gaining focus does anything; losing focus leaves the adapter in place.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // Stays null only if categoryIndex were outside 1 to 6, which onClick never sets.
            ArrayAdapter<String> adapter = null;
            if(categoryIndex == 1){
                adapter = new ArrayAdapter<String>(this, R.layout.down, R.id.contentTextView, foodOptions);
            }else if(categoryIndex == 2){
                adapter = new ArrayAdapter<String>(this, R.layout.down, R.id.contentTextView, medicalOptions);
            }else if(categoryIndex == 3){
                adapter = new ArrayAdapter<String>(this, R.layout.down, R.id.contentTextView, cosmeticOptions);
            }else if(categoryIndex == 4){
                adapter = new ArrayAdapter<String>(this, R.layout.down, R.id.contentTextView, instrumentOptions);
            }else if(categoryIndex == 5){
                adapter = new ArrayAdapter<String>(this, R.layout.down, R.id.contentTextView, healthOptions);
            }else if(categoryIndex == 6){
                adapter = new ArrayAdapter<String>(this, R.layout.down, R.id.contentTextView, lookItUpOptions);
            }
            // A new adapter is built on each focus gain, so the list always matches categoryIndex
            // at that moment.
            searchView.setAdapter(adapter);
            // Shows the list at once without waiting for the user to type.
            searchView.showDropDown();
        }
    }
    
  /**
   * Turning focusability off drops focus from the field; restoring both flags lets the field take
   * focus again, so a later focus gain fires onFocusChange and rebuilds the drop-down.
   */
  public void refocusSearchView() {
	  searchView.setFocusable(false);
      searchView.setFocusableInTouchMode(true);
      searchView.setFocusable(true);
  }
}
