/*
 * Drives a manual test screen for the FYCombine SDK. onCreate first builds a grid of buttons in
 * code, then calls doInit with a callback that logs each response as JSON. For product queries
 * that callback also prints the first product id. Every button uses this activity as its click
 * listener, and onClick chooses the SDK call by the button's tag string, so a label and its action
 * are linked only through the tag given in setupViews. The branches for tags button07 to button17
 * are empty, so those buttons do nothing.
 */
package com.dalmenex.wdhh;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews runs before doInit, and onClick has no check for init state, so clicks reach
        // FYCombine even before initCallback has fired.
        setupViews();

        FYCombineInitInfo initInfo = new FYCombineInitInfo();
        initInfo.setGameVersion("1.0.1");
        // The SDK is reached through getInstance for every call; this activity keeps no reference
        // of its own.
        FYCombine.getInstance().doInit(initInfo, new FYCombine.FYCombineCallback() {
            @Override
            public void initCallback(FYCombineResponse initResp) {
                FYLog.d(initResp.toJSON());
            }

            @Override
            public void loginCallback(FYCombineResponse loginResp) {
                FYLog.d(loginResp.toJSON());
            }

            @Override
            public void logoutCallback(FYCombineResponse logoutResp) {
                FYLog.d(logoutResp.toJSON());
            }

            @Override
            public void payCallback(FYCombineResponse payResp) {
                FYLog.d(payResp.toJSON());
            }

            @Override
            public void realNameCallback(FYCombineResponse realNameResp) {
                FYLog.d(realNameResp.toJSON());
            }

            // Exit and pause responses are received but are neither logged nor acted on.
            @Override
            public void exitGameCallback(FYCombineResponse exitResp) {

            }

            @Override
            public void pausePageCallback(FYCombineResponse pauseResp) {

            }

            @Override
            public void queryLocalProductsCallback(FYCombineResponse queryResp) {
                FYLog.d(queryResp.toJSON());
                // Only a status of 0 leads to reading the product list; any other status is logged
                // above and otherwise ignored.
                if(queryResp.getStatus() == 0){
                    // The unchecked cast assumes the SDK stores a list of string maps under
                    // "local_product_infos"; the list may be missing or empty.
                    List<HashMap<String, String>> queryList = (List<HashMap<String, String>>) queryResp.getDataValue("local_product_infos");
                    if (queryList != null && !queryList.isEmpty()) {
                        // Only the first map's product_id is logged, and the other entries are not
                        // read.
                        FYLog.d("productId:"+queryList.get(0).get("product_id"));
                    }
                }
            }

        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Every button made by createButton carries a String tag, so this cast holds for all the
        // views this listener is attached to.
        String viewTagStr = (String)view.getTag();
        // The tag is matched, not the label: "button01" is labelled login, and "button00" logs in too.
        if(viewTagStr.equals("button00")){
            FYCombine.getInstance().doLogin();
        }else if(viewTagStr.equals("button01")){
            FYCombine.getInstance().doLogin();
        }else if(viewTagStr.equals("button02")){
            // getRandomUUID is called on every click, and its result becomes the game order id for
            // that payment.
            String orderId = FYStringUtils.getRandomUUID();
            FYCombinePayInfo payInfo = new FYCombinePayInfo();
            payInfo.setPlayerId("12020933");
            payInfo.setPlayerName("role_name_001");
            payInfo.setPlayerLevel("1");
            payInfo.setServerId("1");
            payInfo.setPayAmount("199");
            payInfo.setServerName("server_name_001");
            payInfo.setGoodsId("com.obdavex.20035.gift2d");
            payInfo.setGoodsName("6280钻石");
            payInfo.setGameOrderId(orderId);
            payInfo.setVipLevel("1");
            payInfo.setPaySignType("md5");
            payInfo.setCoinType("CNY");
            payInfo.setNotifyExt("");
            // doPay receives the filled payInfo. The activity logs pay responses in payCallback
            // and does nothing else with them.
            FYCombine.getInstance().doPay(payInfo);
        }else if(viewTagStr.equals("button03")){
            FYCombine.getInstance().doSwitchAccount();
        }else if(viewTagStr.equals("button04")){
            // Role and server details for the user center are set as strings, and the object is
            // then passed to doUserCenter.
            FYCombineUserCenterInfo centerInfo = new FYCombineUserCenterInfo();
            centerInfo.setExtra("111");
            centerInfo.setRoleId("2010933");
            centerInfo.setRoleName("user");
            centerInfo.setRoleId("111122");
            centerInfo.setServerId("1");
            centerInfo.setServerName("test");
            centerInfo.setVipLevel("11");
            centerInfo.setRoleLevel("100");
            FYCombine.getInstance().doUserCenter(centerInfo);
        }else if(viewTagStr.equals("button05")){
            // Passes seventeen product ids as a Java list. button06 asks for three of the same ids
            // through a different route.
            List<String> productIds = new ArrayList<>();
            productIds.add("com.obdavex.20035.gift2d");
            productIds.add("com.obdavex.20035.gift20d");
            productIds.add("com.obdavex.20035.gift5d");
            productIds.add("com.obdavex.20035.mc500");
            productIds.add("com.obdavex.20035.mc450");
            productIds.add("com.obdavex.20035.mc400");
            productIds.add("com.obdavex.20035.mc350");
            productIds.add("com.obdavex.20035.mc3000");
            productIds.add("com.obdavex.20035.mc300");
            productIds.add("com.obdavex.20035.mc30");
            productIds.add("com.obdavex.20035.mc2000");
            productIds.add("com.obdavex.20035.mc150");
            productIds.add("com.obdavex.20035.mc1490");
            productIds.add("com.obdavex.20035.mc1150");
            productIds.add("com.obdavex.20035.mc10000");
            productIds.add("com.obdavex.20035.mc1000");
            productIds.add("com.obdavex.20035.goldpass");
            FYCombine.getInstance().queryLocalProducts(productIds);
        }else if(viewTagStr.equals("button06")){
            // The products go in as one comma-separated string inside a JSON object, not as a JSON
            // array.
            JSONObject json = new JSONObject();
            try {
                json.put("products","com.obdavex.20035.gift2d,com.obdavex.20035.mc350,com.obdavex.20035.goldpass");
            } catch (JSONException e) {
                // If put throws, the exception is only printed, and the bridge call below still
                // runs with whatever json then holds.
                e.printStackTrace();
            }
            FYLog.d(FYJSONUtils.jsonObjectToJSON(json));
            // The JSON text is made a second time here, the first being only for the log line
            // above.
            String jsonStr = FYJSONUtils.jsonObjectToJSON(json);
            // bridgeCallFunc takes a function name plus a JSON string, unlike queryLocalProducts,
            // which takes the list directly.
            FYCombine.getInstance().bridgeCallFunc("queryLocalProducts",jsonStr);
        }else if(viewTagStr.equals("button07")){

        }else if(viewTagStr.equals("button08")){

        }else if(viewTagStr.equals("button09")){

        }else if(viewTagStr.equals("button10")){

        }else if(viewTagStr.equals("button11")){

        }else if(viewTagStr.equals("button12")){

        }else if(viewTagStr.equals("button13")){

        }else if(viewTagStr.equals("button14")){

        }else if(viewTagStr.equals("button15")){

        }else if(viewTagStr.equals("button16")){

        }else if(viewTagStr.equals("button17")){

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds six horizontal rows of three buttons, tagged button00 to button17 in order, stacked
     * in a vertical layout. Only button01 to button04 have labels that differ from their tags.
     */
    private void setupViews(){
        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // Centers each row across the width of the screen.
        baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // These params apply only to the base layout when it is added as content. Each row gets
        // its own WRAP_CONTENT params from createLinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 17);

        LinearLayout linearLayout0 = createLinearLayout();
        baseLayout.addView(linearLayout0);
        linearLayout0.addView(createButton("button00","button00"));
        linearLayout0.addView(createButton("登录","button01"));
        linearLayout0.addView(createButton("支付","button02"));

        LinearLayout linearLayout1 = createLinearLayout();
        baseLayout.addView(linearLayout1);
        linearLayout1.addView(createButton("切换账号","button03"));
        linearLayout1.addView(createButton("用户中心","button04"));
        linearLayout1.addView(createButton("button05","button05"));

        LinearLayout linearLayout2 = createLinearLayout();
        baseLayout.addView(linearLayout2);
        linearLayout2.addView(createButton("button06","button06"));
        linearLayout2.addView(createButton("button07","button07"));
        linearLayout2.addView(createButton("button08","button08"));

        LinearLayout linearLayout3 = createLinearLayout();
        baseLayout.addView(linearLayout3);
        linearLayout3.addView(createButton("button09","button09"));
        linearLayout3.addView(createButton("button10","button10"));
        linearLayout3.addView(createButton("button11","button11"));

        LinearLayout linearLayout4 = createLinearLayout();
        baseLayout.addView(linearLayout4);
        linearLayout4.addView(createButton("button12","button12"));
        linearLayout4.addView(createButton("button13","button13"));
        linearLayout4.addView(createButton("button14","button14"));

        LinearLayout linearLayout5 = createLinearLayout();
        baseLayout.addView(linearLayout5);
        linearLayout5.addView(createButton("button15","button15"));
        linearLayout5.addView(createButton("button16","button16"));
        linearLayout5.addView(createButton("button17","button17"));

        // addContentView is used with no setContentView anywhere in this class, so this layout is
        // the only content the activity adds.
        addContentView(baseLayout,params);
    }

    /**
     * The title is only the visible text. onClick compares the tag, so changing a title changes no
     * behaviour, while changing a tag cuts the button off from its branch.
     */
    private Button createButton(String title,String tagStr){
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btn = new Button(this);
        btn.setLayoutParams(buttonParams);
        btn.setText(title);
        btn.setTag(tagStr);
        // All buttons share the activity as their listener, so the tag is the only thing onClick
        // uses to tell them apart.
        btn.setOnClickListener(this);
        return btn;
    }

    /**
     * Each row is a horizontal LinearLayout sized to its buttons; setupViews attaches it to the
     * base layout before it adds the buttons.
     */
    private LinearLayout createLinearLayout(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(params);
        return layout;
    }

}
