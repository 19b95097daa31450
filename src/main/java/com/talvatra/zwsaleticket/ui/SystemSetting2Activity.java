/*
 * Screen that links nine toggle buttons to the characters of the flag string saved as
 * SP_SHOW_FUNCTION. On create, initData reads the string and sets each toggle from its position,
 * so initView must run first to find the toggles. On submit, the string is rebuilt from the
 * toggles in the same order and saved. Positions 0 to 8 are ticketcheckin, checkticket,
 * checkrecord, checktotal, ticketop, ticketreturn, tickettotal, ticketprint and carprint.
 */
package com.talvatra.zwsaleticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

public class SystemSetting2Activity extends BaseActivity {
    private SharedPreferencesUtil sp;
    /**
     * The default has ten characters, but only positions 0 to 8 are read, and onSubmit writes
     * exactly nine characters.
     */
    private String showfuncionsetting = "1111111111";//显示功能配置

    private ToggleButton tb_ticketprint;
    private ToggleButton tb_tickettotal;
    private ToggleButton tb_ticketreturn;
    private ToggleButton tb_ticketop;
    private ToggleButton tb_checktotal;
    private ToggleButton tb_checkrecord;
    private ToggleButton tb_checkticket;
    private ToggleButton tb_ticketcheckin;
    private ToggleButton tb_carprint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting2);
        setTitleText("主界面菜单配置");
        setSubmit(getString(R.string.app_button_save));
        initView();
        // Must follow initView, since it sets the toggles that initView looks up.
        initData();
    }


    /**
     * A position past the end of the string counts as "0", and only the character "1" switches a
     * toggle on. For example, a stored "101" checks ticketcheckin and checkrecord and leaves the
     * other seven off.
     */
    private void initData() {
        sp = BaseApplication.getInstance().getSpUtil();
        showfuncionsetting = sp.get("SP_SHOW_FUNCTION", "1111111111");
        int len=showfuncionsetting.length();
        String c0="0";
        if(len>0)
        {
            c0 = showfuncionsetting.substring(0,1);
        }
        tb_ticketcheckin.setChecked(c0.equals("1"));
        String c1="0";
        if(showfuncionsetting.length()>1)
        {
            c1 = showfuncionsetting.substring(1,2);
        }
        tb_checkticket.setChecked(c1.equals("1"));
        String c2="0";
        if(showfuncionsetting.length()>2)
        {
            c2 = showfuncionsetting.substring(2,3);
        }
        tb_checkrecord.setChecked(c2.equals("1"));
        String c3="0";
        if(showfuncionsetting.length()>3)
        {
            c3 = showfuncionsetting.substring(3,4);
        }
        tb_checktotal.setChecked(c3.equals("1"));
        String c4="0";
        if(showfuncionsetting.length()>4)
        {
            c4 = showfuncionsetting.substring(4,5);
        }
        tb_ticketop.setChecked(c4.equals("1"));
        String c5="0";
        if(showfuncionsetting.length()>5)
        {
            c5 = showfuncionsetting.substring(5,6);
        }
        tb_ticketreturn.setChecked(c5.equals("1"));
        String c6="0";
        if(showfuncionsetting.length()>6)
        {
            c6 = showfuncionsetting.substring(6,7);
        }
        tb_tickettotal.setChecked(c6.equals("1"));
        String c7="0";
        if(showfuncionsetting.length()>7)
        {
            c7 = showfuncionsetting.substring(7,8);
        }
        tb_ticketprint.setChecked(c7.equals("1"));
        String c8="0";
        if(showfuncionsetting.length()>8)
        {
            c8 = showfuncionsetting.substring(8,9);
        }
        tb_carprint.setChecked(c8.equals("1"));
    }

    private void initView() {
        tb_ticketprint = findViewById(R.id.tb_ticketprint);
        tb_tickettotal = findViewById(R.id.tb_tickettotal);
        tb_ticketreturn = findViewById(R.id.tb_ticketreturn);
        tb_ticketop = findViewById(R.id.tb_ticketop);
        tb_checktotal = findViewById(R.id.tb_checktotal);
        tb_checkrecord = findViewById(R.id.tb_checkrecord);
        tb_checkticket = findViewById(R.id.tb_checkticket);
        tb_ticketcheckin = findViewById(R.id.tb_ticketcheckin);
        tb_carprint = findViewById(R.id.tb_carprint);
    }

    /**
     * Appends one character per toggle in the same order initData reads them; for example, with
     * only carprint on the saved value is "000000001".
     */
    @Override
    public void onSubmit(View v) {
        showfuncionsetting="";
        if(tb_ticketcheckin.isChecked())
        {
            showfuncionsetting+="1";
        }else
       {
           showfuncionsetting+="0";
       }

      if(tb_checkticket.isChecked())
      {
          showfuncionsetting+="1";
      }else
      {
          showfuncionsetting+="0";
      }

        if(tb_checkrecord.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }

        if(tb_checktotal.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }

        if(tb_ticketop.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }

        if(tb_ticketreturn.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }

        if(tb_tickettotal.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }

        if(tb_ticketprint.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }
        if(tb_carprint.isChecked())
        {
            showfuncionsetting+="1";
        }else
        {
            showfuncionsetting+="0";
        }
        sp.addString("SP_SHOW_FUNCTION",showfuncionsetting);
        showShortToast("保存成功");
    }
}
