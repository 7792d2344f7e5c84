/*
 * Builds the main screen: a MyMoveView whose menu lists every page title plus a login entry, with
 * either the web page view or the login view as content. A menu choice swaps the content, points
 * the page at the chosen index when it is a page, and closes the menu. The activity's resume,
 * pause and back are passed to the page only while it is the shown content.
 */
package com.evvorix.hanghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.side.LeftMenuView;
import com.app.side.MyMoveView;
import com.px.data.MyData;
import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.Tool;
import com.px.tool.Tool_setting;
import com.px.udp.UDPService;

import java.util.Arrays;

// 主界面：左侧菜单列出各页面与登录，内容为网页（Item01View）或登录（ItemView_Login）
public class New_MainActivity extends AppCompatActivity {
    MyMoveView myMoveView;
    Item01View item01;
    ItemView_Login itemLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tool.init_scale(this);
        // 恢复保存的登录，网页带上用户 id
        Data_User.this_loginReply.id = Tool_setting.load(this, Stru_LoginReply.KEY_id, "");
        Data_User.this_loginReply.account = Tool_setting.load(this, Stru_LoginReply.KEY_account, "");
        // Started on each create; starting a service that is already running does not create a
        // second instance.
        startService(new Intent(this, UDPService.class));

        // The login entry goes after the page titles, so three titles put it at tab 3.
        final int loginTab = MyData.TITLES.length;
        String[] items = Arrays.copyOf(MyData.TITLES, loginTab + 1);
        items[loginTab] = "登录";
        // The listener runs only on a click, after myMoveView has been assigned below; the menu
        // has to exist first because MyMoveView takes it in its constructor.
        LeftMenuView leftMenu = new LeftMenuView(this, items, new LeftMenuView.OnTabListener() {
            @Override
            public void onTab(int tab) {
                if (tab == loginTab) {
                    item01.isactive = false;
                    myMoveView.setContent(itemLogin.view);
                } else {
                    item01.setPos(tab);
                    item01.updateTopbtn();
                    item01.isactive = true;
                    myMoveView.setContent(item01.view);
                }
                // A choice is made while the menu is open, so this toggle closes it.
                myMoveView.showHideLeftMenu();
            }
        });
        myMoveView = new MyMoveView(this, leftMenu);

        // The page view starts at index 0, matching the menu's initial current tab.
        item01 = new Item01View(this, 0);
        item01.myMoveView = myMoveView;
        item01.init();
        item01.updateTopbtn();
        item01.isactive = true;
        itemLogin = new ItemView_Login(this);
        itemLogin.myMoveView = myMoveView;
        itemLogin.init();

        myMoveView.setContent(item01.view);
        setContentView(myMoveView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the login view is shown, the page gets no lifecycle messages.
        if (item01.isactive)
            item01.hd_wb.sendEmptyMessage(11);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (item01.isactive)
            item01.hd_wb.sendEmptyMessage(10);
    }

    @Override
    public void onBackPressed() {
        // With the login view shown, back falls through to the default handling and ends the
        // activity.
        if (item01.isactive)
            item01.hd_wb.sendEmptyMessage(20);
        else
            super.onBackPressed();
    }
}
