/*
 * Holds the ad slot configuration parsed from server JSON and hands out one slot per ad type in
 * rotation. parse1001Json or parse1007Json fills a single static QyAdModelV5, which keeps a list
 * of PositionId entries for each ad type. Each static getter returns the entry at that type's
 * static index, and falls back to the first entry when the index has run past the list. An index
 * only moves when a caller invokes the matching incr method, which counts at most once per 800 ms.
 * Until one of the parsers has run, every static getter returns null.
 */
package com.qy.selfrd.Datas;

import android.content.Context;
import android.content.SharedPreferences;

import com.qy.selfrd.Utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QyAdModelV5 {
    static volatile long lastRequestTime1007 ;
    static long lastUpdateNativeIndex  , lastUpdateVideoIndex, lastUpdateOpenIndex, lastUpdateInterIndex, lastUpdateBannerIndex;
    static final int min_time_interval_1007 = 50000;

    private static boolean sdkInit = false;
    /**
     * These are the rotation cursors, one per ad type. The incr methods advance them, and a getter
     * resets one to 0 once it reaches the size of its list.
     */
    static  int openIndex = 0;
    static  int interIndex = 0;
    public static int exitIndex = 0;
    public static int bannerIndex = 0;
    public static int videoIndex = 0;
    public static int nativeIndex = 0;
    /**
     * The shared model. parse1007Json replaces it wholesale, while parse1001Json creates it once
     * and afterwards only overwrites its open, inter and banner lists.
     */
    private static QyAdModelV5 adModel;


    /**
     * Advances the native cursor unless the last advance was under 800 ms ago. Calls at 0 ms and
     * 500 ms count once, and a call at 900 ms counts again. The timestamp starts at 0, so the very
     * first call always advances.
     */
    public static synchronized void incrNativeIndex(){
        if(System.currentTimeMillis() - lastUpdateNativeIndex>=800) {
            lastUpdateNativeIndex = System.currentTimeMillis();
            nativeIndex++;
            Log.i(QyAdModelV5.class,"incrNativeIndex:"+nativeIndex);
        }
    }
    /**
     * Uses the same 800 ms gate as incrNativeIndex, but with its own timestamp. Advancing one ad
     * type therefore never holds back another.
     */
    public static synchronized void incrVideoIndex(){
        if(System.currentTimeMillis() - lastUpdateVideoIndex>=800) {

            lastUpdateVideoIndex = System.currentTimeMillis();
            videoIndex++;
            Log.i(QyAdModelV5.class,"incrVideoIndex:"+videoIndex);
        }
    }
    /**
     * Uses the same 800 ms gate, applied to the banner cursor.
     */
    public static synchronized void incrBannerIndex(){
        if(System.currentTimeMillis() - lastUpdateBannerIndex>=800) {

            lastUpdateBannerIndex = System.currentTimeMillis();
            bannerIndex++;
            Log.i(QyAdModelV5.class,"incrBannerIndex:"+bannerIndex);
        }
    }
    /**
     * Uses the same 800 ms gate, applied to the interstitial cursor.
     */
    public synchronized static void incrInterIndex(){
        if(System.currentTimeMillis() - lastUpdateInterIndex>=800) {

            lastUpdateInterIndex = System.currentTimeMillis();
            interIndex++;
            Log.i(QyAdModelV5.class,"incrInterIndex:"+interIndex);
        }
    }
    /**
     * Uses the same 800 ms gate, applied to the open cursor.
     */
    public synchronized static void incrOpenIndex(){
        if(System.currentTimeMillis() - lastUpdateOpenIndex>=800) {

            lastUpdateOpenIndex = System.currentTimeMillis();
            openIndex++;
            Log.i(QyAdModelV5.class,"incrOpenIndex:"+openIndex);
        }
    }


    /**
     * Describes one ad slot: server flags and style plus the unit id. Most setters are private, so
     * only the outer parsers can fill them; position2 and modelVersion can also be set from
     * outside.
     */
    public static class PositionId {
        /**
         * Only modelVersion starts at -1. It keeps that value when parse1007Json finds the key
         * missing or null. The other ints start at 0.
         */
        private int modelFlag,agentFlag,modelStyle,browserType,closeFlag,modelVersion=-1;
        private String appId;
        private List<String> adPosition;

        private String position2;


        public String getPosition2() {
            return position2;
        }

        public void setPosition2(String position2) {
            this.position2 = position2;
        }

        public PositionId(){}
        /**
         * Copies every scalar field but not adPosition, which stays null in the copy.
         * parse1007Json uses this to fan one server entry out into one slot per unit id, and it
         * never sets adPosition on that path.
         */
        public PositionId(PositionId copy){
            agentFlag = copy.agentFlag;
            appId = copy.appId;
            modelStyle = copy.modelStyle;
            modelFlag  = copy.modelFlag;
            browserType = copy.browserType;
            closeFlag = copy.closeFlag;
            modelVersion = copy.modelVersion;
            position2 = copy.position2;
        }

        @Override
        public String toString() {
            return "PositionId{" +
                    "modelFlag=" + modelFlag +
                    ", agentFlag=" + agentFlag +
                    ", modelStyle=" + modelStyle +
                    ", browserType=" + browserType +
                    ", closeFlag=" + closeFlag +
                    ", modelVersion=" + modelVersion +
                    ", appId='" + appId + '\'' +
                    ", adPosition=" + adPosition +
                    ", position2='" + position2 + '\'' +
                    '}';
        }

        public int getModelFlag() {
            return modelFlag;
        }

        private void setModelFlag(int modelFlag) {
            this.modelFlag = modelFlag;
        }

        public int getAgentFlag() {
            return agentFlag;
        }

        private void setAgentFlag(int agentFlag) {
            this.agentFlag = agentFlag;
        }

        public int getModelStyle() {
            return modelStyle;
        }

        private void setModelStyle(int modelStyle) {
            this.modelStyle = modelStyle;
        }

        public int getBrowserType() {
            return browserType;
        }

        private void setBrowserType(int browserType) {
            this.browserType = browserType;
        }

        public int getCloseFlag() {
            return closeFlag;
        }

        private void setCloseFlag(int closeFlag) {
            this.closeFlag = closeFlag;
        }

        public String getAppId() {
            return appId;
        }

        private void setAppId(String appId) {
            this.appId = appId;
        }

        public List<String> getAdPosition() {
            return adPosition;
        }

        private void setAdPosition(List<String> adPosition) {
            this.adPosition = adPosition;
        }

        public int getModelVersion() {
            return modelVersion;
        }

        public void setModelVersion(int modelVersion) {
            this.modelVersion = modelVersion;
        }
    }

    /**
     * Each list starts empty so that getters can call size() before any parse. The parsers swap in
     * whole new lists rather than adding to these.
     */
    private List<PositionId> openPositionIds = new ArrayList<>();
    private List<PositionId> interPositionIds = new ArrayList<>();
    private List<PositionId> exitPositionIds = new ArrayList<>();
    private List<PositionId> bannerPositionIds = new ArrayList<>();
    private List<PositionId> videoPositionIds = new ArrayList<>();
    private List<PositionId> nativePositionIds = new ArrayList<>();

    /**
     * Returns the interstitial slot at interIndex, or null with a warning log when there is no
     * model or no interstitial entry. If the list has shrunk below the cursor, for example
     * interIndex 3 with two entries, the cursor goes back to 0 and the first entry is returned.
     */
    public static PositionId getInter() {
        PositionId result=null;
        if(adModel==null||adModel.interPositionIds.size()==0){
            Log.i(QyAdModelV5.class,"请注意，可能没有配置插屏广告参数，将无法展示广告");
            return result;
        }
        Log.i(adModel,"插屏："+adModel.interPositionIds);
        if(adModel.interPositionIds==null||adModel.interPositionIds.size()<=0)return null;

        List<PositionId> interPositionIds = adModel.interPositionIds;
        if(interIndex>=interPositionIds.size()){
            interIndex = 0;
        }

        result = interPositionIds.get(interIndex);

        return result;
    }
    /**
     * Copies the native slots that match modelStyle into a fresh list (-1 takes them all), then
     * indexes that list with nativeIndex. The cursor is compared against the filtered list: with
     * three slots of which two match, nativeIndex 2 is reset to 0 and the first match is returned.
     */
    public static PositionId getNativeModel(int modelStyle) {
        PositionId result=null;
        if(adModel==null ){
            return result;
        }
        Log.i("原生","获取广告位："+adModel.nativePositionIds+" model:"+modelStyle);
        List<PositionId> nativePositionIds = new ArrayList<>();
        if(modelStyle!=-1){
            for(PositionId pid: adModel.nativePositionIds){
                if(pid.getModelStyle()==modelStyle){
                    nativePositionIds.add(pid);
                }
            }
        }else{
            nativePositionIds.addAll(adModel.nativePositionIds);
        }
        if(nativePositionIds.size()==0)return null;

        if(nativeIndex>=nativePositionIds.size()){
            nativeIndex = 0;
        }

        result = nativePositionIds.get(nativeIndex);
        return result;
    }
    // 按agentFlag筛选原生广告位，-1表示不筛选
    public static PositionId getNativeModelOrSrc(int agentFlag) {
        PositionId result=null;
        if(adModel==null){
            return result;
        }

        Log.i("原生","获取广告位："+adModel.nativePositionIds.size()+" model:"+agentFlag);
        List<PositionId> nativePositionIds = new ArrayList<>();
        if(agentFlag!=-1){
            for(PositionId pid: adModel.nativePositionIds){
                if(pid.getAgentFlag()==agentFlag){
                    nativePositionIds.add(pid);
                }
            }
        }else{
            nativePositionIds.addAll(adModel.nativePositionIds);
        }
        // An empty list here means no slot has the requested agentFlag. Null is returned without
        // touching nativeIndex.
        if(nativePositionIds.size()==0)return null;

        // nativeIndex is shared with getNativeModel, so a reset made to fit the agentFlag-filtered
        // list also moves the rotation seen there.
        if(nativeIndex>=nativePositionIds.size()){
            nativeIndex = 0;
        }

        result = nativePositionIds.get(nativeIndex);
        return result;
    }

    /**
     * Reads the short config form. The status fields go into AppData.adBean, then one slot each is
     * built from the start, screen and banner objects. Each object's single adPosion string goes
     * into the adPosition list, not position2. Any error is caught and printed, never thrown.
     */
    public static void parse1001Json(String jsonStr){
        try {
            Log.i("core ","parse1001>"+jsonStr);
            JSONObject json =  new JSONObject(jsonStr);
            QyADBean adBean = new QyADBean();

            String sign = json.getString("sign");
            int status = json.getInt("status");
            int isShow = json.getInt("isShow");
            long timeFrame = json.getLong("timeframe");
            adBean.setSign(sign);
            adBean.setStatus(status);
            adBean.setIsShow(isShow);
            adBean.setTimeframe(timeFrame);
            // adBean is stored before the slot objects are read, so a later failure still leaves
            // the new status fields in place.
            AppData.adBean = adBean;

            //开屏
            List<String> openStrList = new ArrayList<>();
            JSONObject jobj =json.getJSONObject("start");
            openStrList.add(jobj.getString("adPosion"));
            PositionId open = new PositionId();
            open.setAdPosition(openStrList);
            open.setAgentFlag(jobj.getInt("flag"));
            open.setAppId(jobj.getString("appId"));
            open.setCloseFlag(jobj.getInt("closeFlag"));
            open.setModelFlag(ADEnum.Open);



            //插屏
            List<String> interStrList = new ArrayList<>();
            jobj =json.getJSONObject("screen");
            interStrList.add(jobj.getString("adPosion"));
            PositionId inter = new PositionId();
            inter.setAdPosition(interStrList);
            inter.setAgentFlag(jobj.getInt("flag"));
            inter.setAppId(jobj.getString("appId"));
            inter.setCloseFlag(jobj.getInt("closeFlag"));
            inter.setModelFlag(ADEnum.Inter);

            //banner
            List<String> bannerStrList = new ArrayList<>();
            jobj =json.getJSONObject("banner");
            bannerStrList.add(jobj.getString("adPosion"));
            PositionId banner = new PositionId();
            banner.setAdPosition(bannerStrList);
            banner.setAgentFlag(jobj.getInt("flag"));
            banner.setAppId(jobj.getString("appId"));
            banner.setCloseFlag(jobj.getInt("closeFlag"));
            banner.setModelFlag(ADEnum.Banner);




            // The lists are swapped in only after all three objects have parsed, so a missing key
            // leaves the previous slots untouched. An existing model is reused, which keeps any
            // native, video or exit lists it already holds.
            if(adModel==null){
                adModel = new QyAdModelV5();
            }
            List<PositionId> openList = new ArrayList<>();
            List<PositionId> interList = new ArrayList<>();
            List<PositionId> bannerList = new ArrayList<>();

            openList.add(open);
            interList.add(inter);
            bannerList.add(banner);

            adModel.setBannerPositionIds(bannerList);
            adModel.setInterPositionIds(interList);
            adModel.setOpenPositionIds(openList);


            if (!sdkInit) {
                sdkInit = true;

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Parses the full config form. Unlike parse1001Json, it lets JSON errors propagate to the
     * caller.
     */
    public static void parse1007Json(String jsonStr) throws Exception {

            Log.i("core ","parse1007>"+jsonStr);
            JSONObject json =  new JSONObject(jsonStr);
            QyADBean adBean = new QyADBean();

            String sign = json.getString("sign");
            int status = json.getInt("status");
            int isShow = json.getInt("isShow");
            long timeFrame = json.getLong("timeframe");
            adBean.setSign(sign);
            adBean.setStatus(status);
            adBean.setIsShow(isShow);
            adBean.setTimeframe(timeFrame);
            AppData.adBean = adBean;

            // When status or isShow is anything other than 1, only adBean is updated, and the
            // previous model and its slots stay active.
            if (json.getInt("status") != 1 || json.getInt("isShow") != 1){
                return;
            }
            // The fresh model is published before the loop. Ad types missing from adModel
            // therefore end up with empty lists, and if a later entry throws, the getters see the
            // partly filled model.
            adModel = new QyAdModelV5();
            //开始解析1007的model
            JSONArray adModels = json.getJSONArray("adModel");
            JSONObject modelJson;
            for (int i = 0; i <adModels.length() ; i++) {
                modelJson = adModels.getJSONObject(i);
                int modelFlag = modelJson.getInt("modelFlag");
                Log.i(adModel,"modelflag:"+modelFlag);
                JSONObject positionIds = modelJson.getJSONObject("positionIds");
                // positionIds is an object, not an array: it holds a num count plus keys "0" to
                // num-1. With num 2, keys "0" and "1" are read.
                int num = positionIds.getInt("num");
                List<PositionId> pIds = new ArrayList<>();
                for (int j = 0; j <num ; j++) {
                    JSONObject posObj = positionIds.getJSONObject(j+"");
                    PositionId pid = new PositionId();
                    pid.setAgentFlag(posObj.getInt("agentFlag"));
                    pid.setAppId(posObj.getString("appId"));
                    pid.setModelStyle(posObj.getInt("modelStyle"));
                    pid.setModelFlag(modelFlag);
                    pid.setBrowserType(posObj.getInt("browserType"));
                    pid.setCloseFlag(posObj.getInt("closeFlag"));

                    if(!posObj.isNull("modelVersion"))
                    pid.setModelVersion(posObj.getInt("modelVersion"));

                    // Each unit id becomes its own slot. The first reuses pid, and later ones are
                    // copies that differ only in position2. Two ids give two entries in the
                    // rotation, and an empty array adds none for this entry.
                    JSONArray positionIdArray  = posObj.getJSONArray("adPosition");
                    for (int k = 0; k <positionIdArray.length() ; k++) {
                        if(k==0){
                            pid.setPosition2(positionIdArray.getString(k));
                            pIds.add(pid);
                        }else{
                            PositionId pid2= new PositionId(pid);
                            pid2.setPosition2(positionIdArray.getString(k));
                            pIds.add(pid2);
                        }
                    }

                }
                // Slots whose modelFlag matches no case are dropped, and a repeated modelFlag
                // replaces the earlier list. The native case is the literal 6.
                switch (modelFlag){
                    case ADEnum.Open:
                        adModel.setOpenPositionIds(pIds);
                        break;
                    case ADEnum.Inter:
                        adModel.setInterPositionIds(pIds);
                        break;
                    case ADEnum.Quit:
                        adModel.setExitPositionIds(pIds);
                        break;
                    case ADEnum.Banner:
                        adModel.setBannerPositionIds(pIds);

                        break;
                    case ADEnum.Video:
                        adModel.setVideoPositionIds(pIds);

                        break;
                    case 6:
                        adModel.setNativePositionIds(pIds);
                        break;
                }
            }

            // The raw JSON is cached only after every entry has parsed without error. apply()
            // writes it asynchronously.
            SharedPreferences sp = AppData.application.getSharedPreferences(Constants.sp_name,Context.MODE_PRIVATE);
            sp.edit().putString("config_1007",jsonStr).apply();


            if (!sdkInit) {
                sdkInit = true;

            }

        }

    /**
     * Rotates banners the same way getInter does, but returns null without a warning log when
     * nothing is configured.
     */
    public static PositionId getBanner() {
        PositionId result = null;
        if(adModel==null||adModel.bannerPositionIds.size()==0)return null;

            Log.i("core ","banner list:"+adModel.bannerPositionIds);
        List<PositionId> bannerPositionIds = adModel.bannerPositionIds;
        if(bannerIndex>=bannerPositionIds.size()){
            bannerIndex = 0;
        }
        result = bannerPositionIds.get(bannerIndex);

        return result;
    }
    /**
     * Rotates video slots by videoIndex, with the same reset to 0 and null when nothing is
     * configured.
     */
    public static PositionId getVideo() {
       PositionId result = null;
        if(adModel==null||adModel.videoPositionIds.size()==0)return null;


        List<PositionId> videoPositionIds = adModel.videoPositionIds;
        if(videoIndex>=videoPositionIds.size()){
            videoIndex = 0;
        }
        result = videoPositionIds.get(videoIndex);

        return result;
    }
    /**
     * Rotates open slots by openIndex and logs the list. It returns null when there is no model or
     * no open entry.
     */
    public static PositionId getOpen() {
        PositionId open = null;
        if(adModel!=null&&adModel.openPositionIds.size()!=0) {
            Log.i(adModel, "开屏:" + adModel.openPositionIds);
            List<PositionId> openPositionIds = adModel.openPositionIds;

            if (openIndex >= openPositionIds.size()) {
                openIndex = 0;
            }
            open = openPositionIds.get(openIndex);
        }
        return open;
    }

    /**
     * These accessors return the live lists, not copies.
     */
    public List<PositionId> getOpenPositionIds() {
        return openPositionIds;
    }

    /**
     * Like the other setters, this is private and called only by the parsers; it replaces the
     * whole list.
     */
    private void setOpenPositionIds(List<PositionId> openPositionIds) {
        Log.i(this,"setOpenPositionIds:"+openPositionIds);
        this.openPositionIds = openPositionIds;
    }

    public List<PositionId> getInterPositionIds() {
        return interPositionIds;
    }

    private void setInterPositionIds(List<PositionId> interPositionIds) {
        this.interPositionIds = interPositionIds;
    }

    public List<PositionId> getBannerPositionIds() {
        return bannerPositionIds;
    }

    private void setBannerPositionIds(List<PositionId> bannerPositionIds) {
        this.bannerPositionIds = bannerPositionIds;
    }

    public List<PositionId> getVideoPositionIds() {
        return videoPositionIds;
    }

    private void setVideoPositionIds(List<PositionId> videoPositionIds) {
        this.videoPositionIds = videoPositionIds;
    }

    public List<PositionId> getNativePositionIds() {
        return nativePositionIds;
    }

    private void setNativePositionIds(List<PositionId> nativePositionIds) {
        this.nativePositionIds = nativePositionIds;
    }

    public List<PositionId> getExitPositionIds() {
        return exitPositionIds;
    }

    private void setExitPositionIds(List<PositionId> exitPositionIds) {
        this.exitPositionIds = exitPositionIds;
    }


}
