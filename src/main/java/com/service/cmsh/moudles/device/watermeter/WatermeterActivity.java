/*
 * Shows a paged list of watermeters with search by serial number, a building filter popup,
 * pull-to-refresh and load-more. All loading goes through getData, which uses the shared flags
 * isSoftKeySearch and isXiaoquFiller to pick one of two presenter queries. getRecords is sent the
 * page, pageSize and phone fields, and getRecords2 is sent nothing. Results come back through the
 * IWatermeterView callbacks. Those callbacks append to or rebuild the adapter's WatermeterItem
 * rows and switch between the list container and the empty container. Taps on rows come back
 * through the shared mEvent handler, which copies a serial, opens the edit or monitor screen, or
 * asks for a new serial to replace the meter.
 */
package com.service.cmsh.moudles.device.watermeter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.custview.cityList.CityListPopWin;
import com.service.cmsh.common.custview.cityList.SlectedataConstant;
import com.service.cmsh.common.custview.cityList.getdata.IGetData;
import com.service.cmsh.common.custview.cityList.getdata.IGetDataCallBack;
import com.service.cmsh.common.custview.dialogFragmentQuick.editdialog.EditDialog;
import com.service.cmsh.common.custview.dialogFragmentQuick.editdialog.JifeiSwitchCheckedLisnner;
import com.service.cmsh.common.list.BaseAdapter;
import com.service.cmsh.common.list.ItemEvent;
import com.service.cmsh.common.utils.Clipboard.ClipboardUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.common.utils.ThreadUtils;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterDTO;
import com.service.cmsh.moudles.device.watermeter.edit.WatermeterEditActivity;
import com.service.cmsh.moudles.device.watermeter.item.WatermeterItem;
import com.service.cmsh.moudles.device.watermeter.monitor.WatermeterMonitorActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 水表列表页
 */
public class WatermeterActivity extends BaseActivity<WatermeterPresent>
        implements IWatermeterView {
    private static final String TAG = "WatermeterActivity";
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter             mAdapter;
    /**
     * The page number starts at 1. Refresh, a new search, a filter reset and each resume after the
     * first load set it back to 1, and each load-more adds one.
     */
    int                             page     = 1;
    int                             pageSize = 10;
    /**
     * Holds the search-box text from the last keyboard search and is cleared by the delete icon.
     * getDataNet sends it as the filter argument of getRecords, so an empty value means no serial
     * filter.
     */
    String                          phone    = "";

    private EditText iv_input;
    private ImageView iv_del;

    CityListPopWin cityListPopWin;
    FrameLayout xiaoqu_img;
    TextView xiaoqu_img_txt;
    /**
     * Becomes true as soon as the filter popup is shown, whether or not OK is then pressed. While
     * it is true, getData uses getRecords2 and showXiaoquView reuses the existing popup.
     */
    boolean isXiaoquFiller = false;
    /**
     * One-shot flag set by a keyboard search. It makes the next getData use getRecords with the
     * typed serial even while the building filter is active, and getData clears it when it reads
     * it.
     */
    boolean isSoftKeySearch = false;


    @Override
    protected WatermeterPresent getPresenter() {
        return new WatermeterPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "水表管理", false, "", null, false, null);
    }

    private void log(String info) {
        Log.d(TAG, info);
    }

    @Override
    protected void initView() {
        // The recycler view has to exist before initPullRefreshLayout runs, because
        // setScrollLisener attaches its listener to mRecyclerView.
        initRecyclerView();//添加RecyclerView
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);

        initPullRefreshLayout();
        initSearchView();
        initXiaquView();
        //底部留出空白
        setBottomUpOffset(20);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void showXiaoquView() {
        // An open popup is dismissed first, so showAsDropDown below never shows on top of a popup
        // that is still visible.
        if (cityListPopWin != null && cityListPopWin.isShowing()) {
            cityListPopWin.dismiss();
        }
        // The popup is rebuilt with empty selections while no filter is active. Once a filter is
        // active, the same instance is shown again, so the user's earlier picks are kept.
        if (cityListPopWin == null || !isXiaoquFiller) {//未筛选时重新创建弹窗
            cityListPopWin = new CityListPopWin(this, -1, -1);
            cityListPopWin.setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SlectedataConstant holds the popup's picks in static state, and at least the
                    // unit level must be chosen before the filtered query can run.
                    if (SlectedataConstant.unit == null) {
                        WatermeterActivity.this.showToast("请选择单元或楼栋");
                        return;
                    }

                    cityListPopWin.dismiss();
                    getNetData2();

                    // The label next to the filter icon shows the chosen selection text so the
                    // active filter stays visible.
                    xiaoqu_img_txt.setVisibility(View.VISIBLE);
                    xiaoqu_img_txt.setText(SlectedataConstant.getSelectedVal());
                }
            });
            cityListPopWin.setResetButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before getData is called so that getData takes the plain
                    // getRecords path. Page 1 then replaces the filtered rows with the full list.
                    isXiaoquFiller = false;
                    cityListPopWin.dismiss();

                    page = 1;
                    getData();

                    xiaoqu_img_txt.setVisibility(View.GONE);
                    // The stored selections are wiped only after the reload is issued, so the next
                    // popup opens empty.
                    SlectedataConstant.clearAllVal();
                }
            });
            // Each of the five levels of the popup gets its own IGetData. ListGetData1 through
            // ListGetData5 are registered in that order.
            cityListPopWin.setiGetDataMethod1(new ListGetData1())
                    .setiGetDataMethod2(new ListGetData2())
                    .setiGetDataMethod3(new ListGetData3())
                    .setiGetDataMethod4(new ListGetData4())
                    .setiGetDataMethod5(new ListGetData5());
            cityListPopWin.initListAdapter();
            // The adapter has to be initialised before the first level's data is requested into
            // it.
            cityListPopWin.initGetXiaoquListData();
        }
        // This is set on every opening, so closing the popup without pressing OK still switches
        // later loads to getRecords2.
        isXiaoquFiller = true;
        cityListPopWin.showAsDropDown(xiaoqu_img, 0, 0);
    }

    /**
     * 小区
     */
    private void initXiaquView() {
        xiaoqu_img = (FrameLayout) findViewById(R.id.xiaoqu_img);
        xiaoqu_img_txt = (TextView) findViewById(R.id.xiaoqu_img_txt);
        xiaoqu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search box loses focus before the popup opens over the list.
                iv_input.clearFocus();
                showXiaoquView();
            }
        });
        xiaoqu_img_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_input.clearFocus();
                showXiaoquView();
            }
        });
    }

    /**
     * The query is chosen in this order: a keyboard search first, then the building filter, then
     * the plain list. For example, with the filter active, a search for a serial calls
     * getRecords(1, 10, phone) once. The flag is then cleared, so the next load-more goes back to
     * getRecords2.
     */
    @Override
    protected void getData() {
        if (isSoftKeySearch) {
            isSoftKeySearch = false;
            getDataNet();
        } else if (isXiaoquFiller) {
            getNetData2();
        } else {
            getDataNet();
        }
    }

    private void getDataNet(){
        try {
            mPresenter.getRecords(page, pageSize, phone);
        } catch (Exception e) {

        }
    }

    /**
     * Any of the three result callbacks sets this to true. Until then onResume does not reload, so
     * the first resume does not send a second request next to the initial load.
     */
    boolean isNotFirst = false;

    @Override
    public void onResume() {
        super.onResume();
        if(isNotFirst) {
            //防止初始化执行两次
            page = 1;
            getData();
        }
    }

    /**
     * 搜索框
     */
    private void initSearchView() {
        //定义控件
        iv_input = (EditText) findViewById(R.id.search_et_input);
        // The delete icon is shown only while the box holds text, as EditChangedListener decides.
        iv_del = (ImageView) findViewById(R.id.search_iv_delete);

        // 为搜索框添加文本改变监听
        iv_input.addTextChangedListener(new EditChangedListener());
        // 为键盘搜索按键添加点击监听
        iv_input.setOnEditorActionListener(new Keyboard_SearchListener());
        // 清除输入数据
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone is cleared together with the text, so a later plain load no longer filters
                // by the old serial.
                phone = "";
                iv_input.setText("");
                iv_del.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 键盘搜索按键监听
     */

    private class Keyboard_SearchListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 键盘搜索按键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The method returns true for every editor action, so the IME consumes all of
                // them, not only search.
                notifyStartSearching();
            }
            return true;
        }
    }

    /**
     * 开始搜索
     */
    private void notifyStartSearching() {
        phone = StringUtil.parseStr(iv_input.getText().toString());
        // Empty input is rejected before page or the flags change, so the current list and paging
        // stay as they are.
        if(StringUtil.isEmpty(phone)){
            showToast("序列号不能为空");
            return;
        }

        // page is reset and the one-shot flag is set before getData, so this search wins over an
        // active building filter and its results replace the list.
        page = 1;
        isSoftKeySearch = true;

        getData();
        // 隐藏输入法键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS lets the toggle close a keyboard that was opened implicitly by focus.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 监听搜索框内容
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The icon is visible only while there is text. Both typing and setText("") go through
            // this listener.
            if (!"".equals(s.toString())) {
                iv_del.setVisibility(View.VISIBLE);
            } else {
                iv_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void initRecyclerView() {
        //获取mRecyclerView
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        // A single BaseAdapter holds the WatermeterItem rows that the result callbacks add and
        // remove.
        mAdapter = new BaseAdapter();
        //设置样式
        mRecyclerView.setLinearLayout();
        // Pull-down is switched off here because the surrounding PullRefreshLayout handles
        // refresh, and this view only does push-to-load-more.
        mRecyclerView.setPullRefreshEnable(false);//禁用PullRefresh功能
        mRecyclerView.setPushRefreshEnable(true);
        //设置文字
        mRecyclerView.setFooterViewText("加载中...");
        //设置颜色
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);
        //设置刷新监听
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                log("onRefresh()");
            }

            @Override
            public void onLoadMore() {
                log("onLoadMore()");

                // The page moves forward before getData, and getData decides the query. On the
                // getRecords2 path no page is sent, so the page number is not used there.
                page += 1;
                getData();
                // The load-more footer is closed after a fixed 500 ms, whether or not the response
                // has arrived by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 500);//0.5秒后加载完成
            }
        });
        //添加适配器
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initPullRefreshLayout() {
        //获取SwipeRefreshLayout
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        // A pull-down resets to page 1 and reloads through the same getData routing. The spinner
        // is stopped after a fixed 500 ms.
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新功能写在这里
                page = 1;
                getData();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 500);//0.5秒后刷新完成
            }
        });
        //设置样式
        layout.setRefreshStyle(Constants.pullrefreshViewType);

        setScrollLisener(layout);
    }

    /**
     * The refresh layout is enabled only while the first row is fully visible, so a downward swipe
     * in the middle of the list scrolls instead of refreshing.
     */
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try{
                    // This returns RecyclerView.NO_POSITION (-1) when no row is fully visible,
                    // which falls to the else branch and disables refresh. The cast fails if the
                    // layout manager is not a LinearLayoutManager, and the catch then also
                    // disables refresh.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + position);
                    if (position == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                }catch (Exception e){
                    Log.e(TAG, "onScrolled: "+e.getMessage() );
                    layout.setEnabled(false);
                }
            }
        });
    }

    LinearLayout ll_item1;
    LinearLayout ll_item2;

    /**
     * 列表项点击事件
     */
    private boolean isJifei = false;
    /**
     * One handler is shared by every WatermeterItem row. obj is that row's WatermeterDTO, and
     * every branch is throttled through isFastClick before it acts.
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        WatermeterDTO dto = (WatermeterDTO) obj;
        log("dto=====" + dto.toString());
        switch (eventType) {
            case WatermeterItem.EVENT_TYPE1://复制序列号
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }

                log("点击事件10001=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);

                // The copied serial can be pasted into the search box, which searches by serial.
                ClipboardUtil.copy(dto.getSerieNo());
                showToast("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~");
                break;
            case WatermeterItem.EVENT_TYPE2://编辑
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }

                log("点击事件10002=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);

                if (dto != null) {
                    Bundle bundle = new Bundle();
                    // The edit screen gets the whole DTO as a Serializable under the key "dto",
                    // while the monitor screen below gets only the serial string under "serieNo".
                    bundle.putSerializable("dto", dto);
                    readyGo(WatermeterEditActivity.class, bundle);
                }
                break;
            case WatermeterItem.EVENT_TYPE3://监控
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }

                log("点击事件10003=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);

                if (dto != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("serieNo", StringUtil.parseStr(dto.getSerieNo()));
                    readyGo(WatermeterMonitorActivity.class, bundle);
                }
                break;
            case WatermeterItem.EVENT_TYPE4://换表
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }

                log("点击事件10004=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);

                if (dto != null) {
                    // The old serial is kept in a field because the submit listener reads it
                    // later, when the dialog is confirmed.
                    serieNo = StringUtil.parseStr(dto.getSerieNo());
                    // Each new dialog's switch starts off, and so does the billing flag.
                    isJifei = false;

                    final EditDialog editDialog = EditDialog.newInstance();
                    editDialog.setMargin(30);
                    editDialog.setOutCancel(true);
                    editDialog.setTitle("输入新表序列号");
                    // The switch writes isJifei directly, so the value read on submit is the
                    // switch's last state.
                    editDialog.setJifeiSwitchCheckedLisnner(new JifeiSwitchCheckedLisnner() {
                        @Override
                        public void onJifeiSwitchChecked(boolean isCheck) {
                            isJifei = isCheck;
                        }
                    });
                    editDialog.setSubmitButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is closed and the replacement is sent with the old
                            // serial, the billing flag and the new serial typed into the dialog.
                            editDialog.dismiss();
                            replaceWatermeter(serieNo, isJifei, editDialog.getEditTextContnet());
                        }
                    });
                    editDialog.show(getSupportFragmentManager());
                }
                break;

        }
    };
    /**
     * Serial of the meter being replaced. It is set when the replace dialog opens and read when
     * that dialog is submitted.
     */
    String serieNo;

    @Override
    public void getRecordsSucess(List<WatermeterDTO> list) {
        isNotFirst = true;
        // UI changes go through runOnUiThread, so this callback may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (page == 1) {
                    mAdapter.remove(WatermeterItem.class);
                }

                if (!ListUtil.isEmpty(list)) {
                    // ll_item1 is shown and ll_item2 hidden when rows arrive. getRecordsNull does
                    // the reverse on page 1.
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (WatermeterDTO dto : list) {
                        //给每个item填充数据
                        WatermeterItem item = new WatermeterItem(dto, mEvent);
                        // Items are added with false and one notifyDataSetChanged follows the
                        // loop, so the whole batch is redrawn once.
                        mAdapter.addItem(item, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getRecordsSucess2(List<WatermeterDTO> list) {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.remove(WatermeterItem.class);

                if (!ListUtil.isEmpty(list)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (WatermeterDTO dto : list) {
                        //给每个item填充数据
                        WatermeterItem item = new WatermeterItem(dto, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getRecordsNull() {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(page==1) {
                    mAdapter.remove(WatermeterItem.class);
                }
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        //无数据
                        if(page==1) {
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void replaceWatermeter(String serieNo,boolean jifei,String newSerieNo) {
        // A direct pass-through, so the old serial, the billing flag and the new serial reach the
        // presenter unchanged.
        mPresenter.replaceWatermeter(serieNo,jifei,newSerieNo);
    }

    private void getNetData2() {
        // No page or pageSize is sent, unlike getDataNet.
        mPresenter.getRecords2();
    }

    /** 加载列表 数据 */
    class ListGetData1 implements IGetData {
        /**
         * Each popup level hands its callback to one presenter method, so that method's results
         * flow back into the popup through the same callback object.
         */
        @Override
        public void getData(IGetDataCallBack callBack) {
            mPresenter.getYunweiXiaoqu(callBack);
        }
    }

    class ListGetData2 implements IGetData {
        @Override
        public void getData(IGetDataCallBack callBack) {
            mPresenter.getUnitOrBlockOne(callBack);
        }
    }

    class ListGetData3 implements IGetData {
        @Override
        public void getData(IGetDataCallBack callBack) {
            mPresenter.getUnitOrBlockTwo(callBack);
        }
    }

    class ListGetData4 implements IGetData {
        @Override
        public void getData(IGetDataCallBack callBack) {
            mPresenter.getStorey(callBack);
        }
    }

    class ListGetData5 implements IGetData {
        @Override
        public void getData(IGetDataCallBack callBack) {
            mPresenter.getRoom(callBack);
        }
    }

    @Override
    public void showLoading(String hint) {
        if (hint == null) {
            showLoadingView(hint);
        } else {
            showLoadingView(hint);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String errorMsg) {
        showToastView(errorMsg);
    }
}
