/*
 * Shows one level of the picker as a RecyclerView of rows fetched through a caller-supplied
 * IGetData, passing itself as the callback. On a row click it keeps exactly one row checked,
 * stores that row's value for its level in SlectedataConstant, and then passes the position to an
 * outside listener. The level index, data source and click listener are all set from outside.
 * initItemAdapter must run before any result arrives, since both callbacks refresh the adapter.
 */
package com.service.cmsh.common.custview.cityList;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.cityList.basequickAdapter.RvListItemAdapter;
import com.service.cmsh.common.custview.cityList.bean.RvRet;
import com.service.cmsh.common.custview.cityList.getdata.IGetData;
import com.service.cmsh.common.custview.cityList.getdata.IGetDataCallBack;
import com.service.cmsh.common.custview.cityList.lisener.RvItemClickListener;
import com.service.cmsh.common.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ListSingle extends LinearLayout implements IGetDataCallBack {//处理回调

    Context mContext;
    RecyclerView list_recycler;
    RvListItemAdapter rvListItemAdapter;
    /**
     * This one list object is handed to the adapter. Results are written into it in place with
     * clear and addAll, then notifyDataSetChanged, rather than replacing the object.
     */
    List<RvRet> retList=new ArrayList<>();

    //初始化
    public ListSingle(Context context) {
        super(context);
        mContext = context;
    }
    public ListSingle(final Context context,  AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custview_citylist_item, this);
        list_recycler = findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        list_recycler.setNestedScrollingEnabled(false);
    }
    //回调的接口
    private IGetData iGetData;
    //AC设置调取方法
    public void setiGetDataMethod(IGetData iGetData) {
        this.iGetData=iGetData;
    }
    //item的Click的适配器 实现
    private RvItemClickListener rvItemClickListener;
    //AC设置 item点击
    public void setRvItemClickListener(RvItemClickListener rvItemClickListener){
        this.rvItemClickListener=rvItemClickListener;
    }

    private int index_;
    //AC设置 索引
    public void setIndex(int index){
        index_=index;
    }
    //初始化 设置适配器
    public void initItemAdapter(){
        // The adapter is built over retList with the level number. Calling this again creates a
        // new adapter with a new click handler.
        rvListItemAdapter = new RvListItemAdapter(R.layout.custview_citylist_recview_item, retList);//拿到Ad对象
        rvListItemAdapter.setIndex(index_);
        list_recycler.setAdapter(rvListItemAdapter);
        //设置item监听拿到所需的数据
        rvListItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Holds the lock on retList while the flags change. The clicked row is set checked
                // and every other row unchecked, so one click leaves exactly one checked row.
                synchronized (retList) {
                    //选中_处理获得数据
                    RvRet rRet = retList.get(i);
                    rRet.setChecked(true);
                    retList.set(i,rRet);
                    //取消其他项的选中
                    for (int j = 0; j < retList.size(); j++) {
                        if (j!=i){
                            RvRet r1 = retList.get(j);
                            r1.setChecked(false);
                            retList.set(j,r1);
                        }
                    }
                    rvListItemAdapter.notifyDataSetChanged();
                    //取值_写入选中常量
                    if (ListSingle.this.index_==1){
                        SlectedataConstant.xiaoquId = rRet.getXiaoquId();
                        SlectedataConstant.xiaoquName = rRet.getXiaoquName();
                    }else if (ListSingle.this.index_==2){
                        SlectedataConstant.unit = rRet.getUnit();
                        SlectedataConstant.unitBlockTag = rRet.getUnitBlockTag();
                    }else if (ListSingle.this.index_==3){
                        SlectedataConstant.block = rRet.getBlock();
                    }else if (ListSingle.this.index_==4){
                        SlectedataConstant.storey = rRet.getStorey();
                    }else if (ListSingle.this.index_==5){
                        SlectedataConstant.room = rRet.getRoom();
                    }
                    // The listener must be set before the first click; the popup sets it in
                    // initData.
                    rvItemClickListener.onItemClick(i);//选中后的逻辑
                }
            }
        });
    }
    //执行GET方法
    public void getData() {
        // iGetData must already be set. This view is passed as the IGetDataCallBack, so the result
        // comes back through onSuccess or onFailed below.
        iGetData.getData(this);
    }
    //处理回调
    @Override
    public void onSuccess(List<RvRet> rvRets){
        // An empty result empties the list, so no row of the previous parent stays to be picked.
        retList.clear();
        // Rows are added only when ListUtil.isEmpty reports the result as non-empty.
        if(!ListUtil.isEmpty(rvRets) ) {
            retList.addAll(rvRets);
        }
        rvListItemAdapter.notifyDataSetChanged();
    }
    @Override
    public void onFailed(String str) {
        // A failure, or a level with no rows, also empties the list of the previous parent's rows.
        Log.e("ListSingle",str);
        retList.clear();
        rvListItemAdapter.notifyDataSetChanged();
    }
}
