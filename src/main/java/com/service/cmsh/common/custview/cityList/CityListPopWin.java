/*
 * Shows a popup that picks an address step by step through five cascading lists, following the
 * field comments: compound (小区), unit, building (栋), floor and room. Each list is a ListSingle
 * tagged with its level from 1 to 5. Clicking a row writes that row's value into the static fields
 * of SlectedataConstant. The level's listener here then clears every deeper value, shows or hides
 * the lists below, and asks the next list to load. Callers must supply each level's IGetData, then
 * call initListAdapter, then initGetXiaoquListData, because a load needs a data source and its
 * result needs an adapter to refresh.
 */
package com.service.cmsh.common.custview.cityList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.service.cmsh.R;
import com.service.cmsh.common.custview.cityList.getdata.IGetData;
import com.service.cmsh.common.custview.cityList.lisener.RvItemClickListener;

public class CityListPopWin extends PopupWindow {
    ListSingle list_xq;//小区
    ListSingle list_unit;//单元
    ListSingle list_block;//栋
    ListSingle list_storey;//层
    ListSingle list_room;//房间
    Button btn_1;
    Button btn_2;
    FrameLayout buttomView2;

    private Context context;
    private View view;

    /**
     * Makes the popup focusable and closable by touches outside it, over a black background with
     * alpha 0x7F (about half opaque). It then inflates the layout and runs initView before
     * initData, because initData uses the lists that initView finds.
     */
    public CityListPopWin(Context context, int width, int height) {
        super();
        this.context = context;
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x7F000000));
        view = LayoutInflater.from(context).inflate(R.layout.custview_citylist_popwin,null);
        this.setContentView(view);
        //初始化视图
        initView();
        //数据监听
        this.initData();
    }

    public CityListPopWin(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        list_xq = view.findViewById(R.id.list_xq);
        list_unit = view.findViewById(R.id.list_unit);
        list_block = view.findViewById(R.id.list_block);
        list_storey = view.findViewById(R.id.list_storey);
        list_room = view.findViewById(R.id.list_room);
        btn_1 = view.findViewById(R.id.btn_1);
        btn_2 = view.findViewById(R.id.btn_2);

        // Touching buttomView2 closes the popup without calling either button listener.
        buttomView2=view.findViewById(R.id.buttomView2);
        buttomView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
    //设置相关索引
    private void initData(){
        // ListSingle uses these level numbers to pick the SlectedataConstant field that a click
        // writes. They must be set before initListAdapter, which passes each list's number to its
        // adapter.
        list_xq.setIndex(1);
        list_unit.setIndex(2);
        list_block.setIndex(3);
        list_storey.setIndex(4);
        list_room.setIndex(5);
        list_xq.setRvItemClickListener(rvItemClickListener1);
        list_unit.setRvItemClickListener(rvItemClickListener2);
        list_block.setRvItemClickListener(rvItemClickListener3);
        list_storey.setRvItemClickListener(rvItemClickListener4);
        list_room.setRvItemClickListener(rvItemClickListener5);
    }
    //view的Click
    //确认按钮
    View.OnClickListener okButtonClickListener;
    public void setOkButtonClickListener(View.OnClickListener okButtonClickListener) {
        this.okButtonClickListener = okButtonClickListener;
        // The handler reads the field when the click happens, so a later call to this setter
        // replaces the earlier listener. Until this setter runs, btn_2 has no handler and a click
        // does nothing.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityListPopWin.this.okButtonClickListener.onClick(view);
            }
        });
    }
    //重置按钮
    View.OnClickListener resetButtonClickListener;
    public void setResetButtonClickListener(View.OnClickListener resetButtonClickListener) {
        this.resetButtonClickListener = resetButtonClickListener;
        // Same pattern as the confirm button: btn_1 forwards to resetButtonClickListener and does
        // nothing until this setter runs.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityListPopWin.this.resetButtonClickListener.onClick(view);
            }
        });
    }
    //item的Click
    //NO.1 小区Click
    RvItemClickListener rvItemClickListener1 = new RvItemClickListener() {
        @Override
        public void onItemClick(int selctedIndex) {
            // By this point ListSingle has already stored the new compound's id and name. Every
            // lower choice is now stale, so all deeper fields are cleared, only the compound and
            // unit lists stay visible, and the unit list reloads for this compound.
            SlectedataConstant.unit=null;
            SlectedataConstant.unitBlockTag = null;
            SlectedataConstant.block=null;
            SlectedataConstant.storey=null;
            SlectedataConstant.room=null;
            list_xq.setVisibility(View.VISIBLE);
            list_unit.setVisibility(View.VISIBLE);
            list_block.setVisibility(View.GONE);
            list_storey.setVisibility(View.GONE);
            list_room.setVisibility(View.GONE);
            list_unit.getData();//下级
        }
    };
    //NO.2 单元Click
    RvItemClickListener rvItemClickListener2 = new RvItemClickListener() {
        @Override
        public void onItemClick(int selctedIndex) {
            SlectedataConstant.block=null;
            SlectedataConstant.storey=null;
            SlectedataConstant.room=null;
            list_xq.setVisibility(View.VISIBLE);
            list_unit.setVisibility(View.VISIBLE);
            // ListSingle has just written unitBlockTag from the clicked unit row, and == unboxes
            // it, so the tag must be non-null. Tags 1 and 2 have no block level: block is hidden
            // and floors load at once. Tags 3 and 4 show and load the block list instead. Any
            // other tag changes neither list and loads nothing.
            if (SlectedataConstant.unitBlockTag==1||SlectedataConstant.unitBlockTag==2){
                list_block.setVisibility(View.GONE);
                list_storey.setVisibility(View.VISIBLE);
                list_storey.getData();
            }
            if (SlectedataConstant.unitBlockTag==3||SlectedataConstant.unitBlockTag==4){
                list_block.setVisibility(View.VISIBLE);
                list_block.getData();
                list_storey.setVisibility(View.GONE);
            }
            // The room list stays hidden until a floor is picked.
            list_room.setVisibility(View.GONE);

        }
    };
    //NO.3 栋Click
    RvItemClickListener rvItemClickListener3 = new RvItemClickListener() {
        @Override
        public void onItemClick(int selctedIndex) {
            // Picking a block makes the chosen floor and room stale, so both are cleared and the
            // floor list reloads for this block.
            SlectedataConstant.storey=null;
            SlectedataConstant.room=null;
            list_xq.setVisibility(View.VISIBLE);
            list_unit.setVisibility(View.VISIBLE);
            list_block.setVisibility(View.VISIBLE);
            list_storey.setVisibility(View.VISIBLE);
            list_storey.getData();
            list_room.setVisibility(View.GONE);
        }
    };
    //NO.4 层级Click
    RvItemClickListener rvItemClickListener4 = new RvItemClickListener() {
        @Override
        public void onItemClick(int selctedIndex) {
            // Block and floor stay valid, so only the room is cleared. Block visibility is set
            // from the tag using the same rule as the unit handler, and the room list is shown and
            // loaded.
            SlectedataConstant.room=null;
            list_xq.setVisibility(View.VISIBLE);
            list_unit.setVisibility(View.VISIBLE);
            if (SlectedataConstant.unitBlockTag==1||SlectedataConstant.unitBlockTag==2){
                list_block.setVisibility(View.GONE);
            }
            if (SlectedataConstant.unitBlockTag==3||SlectedataConstant.unitBlockTag==4){
                list_block.setVisibility(View.VISIBLE);
            }
            list_storey.setVisibility(View.VISIBLE);
            list_room.setVisibility(View.VISIBLE);
            list_room.getData();
        }
    };
    //NO.5 房间Click
    RvItemClickListener rvItemClickListener5 = new RvItemClickListener() {
        @Override
        public void onItemClick(int selctedIndex) {

        }
    };
    //AC前端设置相关IGetData
    public CityListPopWin setiGetDataMethod1(IGetData iGetData) {
        // Setter n feeds level n, and each setter returns this so the five sources can be chained.
        // A level's source must be set before that list loads, because getData calls it directly.
        list_xq.setiGetDataMethod(iGetData);
        return this;
    }
    public CityListPopWin setiGetDataMethod2(IGetData iGetData) {
        list_unit.setiGetDataMethod(iGetData);
        return this;
    }
    public CityListPopWin setiGetDataMethod3(IGetData iGetData) {
        list_block.setiGetDataMethod(iGetData);
        return this;
    }
    public CityListPopWin setiGetDataMethod4(IGetData iGetData) {
        list_storey.setiGetDataMethod(iGetData);
        return this;
    }
    public CityListPopWin setiGetDataMethod5(IGetData iGetData) {
        list_room.setiGetDataMethod(iGetData);
        return this;
    }
    //初始化 设置适配器
    public void initListAdapter(){
        // Run this after construction, so the level numbers are already set, and before any load,
        // because both ListSingle callbacks refresh through the adapter created here.
        list_xq.initItemAdapter();
        list_unit.initItemAdapter();
        list_block.initItemAdapter();
        list_storey.initItemAdapter();
        list_room.initItemAdapter();
    }

    public void initGetXiaoquListData(){
        // Starts the cascade: only the compound list loads here, and every lower list loads from
        // the click handlers above.
        list_xq.getData();
    }

}
