/*
 * Tracks which teaching projects a selection screen has switched on, keyed by project name, and
 * hands the result back as an Intent. A caller opens the screen with startActivityForResult, which
 * packs the project list as a Serializable extra. The screen then calls setTeachingProjectDates
 * with its Intent, calls checkViewState per project view to preselect or disable it, and attaches
 * an OnProjectClickListener so taps add or remove entries in dataMap within the MAXPROJECT cap.
 * getIntent turns dataMap into two string extras, and OnUiListener carries the limit-reached and
 * disabled-tap events.
 */
package com.garlelor.coach.help;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.garlelor.commit_library.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Coach_XiangMuFenLeiActivity_Help {
    /**
     * Static, so the value passed to the most recent constructor applies to every instance and to
     * every OnProjectClickListener, which reads it directly.
     */
    private static int MAXPROJECT = 15;
    private static final String PNAME = "pName",PID = "pid",PROJECTS = "projects";

    /**
     * Project name to pid for each project currently on. A name added twice keeps only its latest
     * pid, and the map's size is what the cap is checked against.
     */
    public Map<String,Integer> dataMap = new HashMap<>();
    /**
     * Stays null until setTeachingProjectDates runs; until then both lookups return null and
     * checkViewState reports UNDO.
     */
    private List<TeachingProjectDate> teachingProjectDates = null;
    private OnUiListener uilistener;

    public enum State {
        UNDO,//项目没有开启
        SELECTED,//项目已开启（根据返回数据进行判断）
        DISENABLE,//项目被禁用
    }

    public Coach_XiangMuFenLeiActivity_Help(OnUiListener listener, int max_project) {
        this.MAXPROJECT = max_project;
        this.uilistener = listener;
    }

    public static void startActivityForResult(Activity activity, Class<?> clazz,List<TeachingProjectDate> teachingProjectDateInfo,int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, clazz);
        // The cast requires the caller's list to be a Serializable implementation such as
        // ArrayList, otherwise it throws ClassCastException.
        intent.putExtra(PROJECTS, (Serializable) teachingProjectDateInfo);
        activity.startActivityForResult(intent,requestCode);
    }

    public void setTeachingProjectDates(Intent intent) {
        teachingProjectDates = (List<TeachingProjectDate>) intent.getSerializableExtra(PROJECTS);
        if (teachingProjectDates ==null) Log.d("xue", "解析传入数据 数据为空");
        else Log.d("xue", "解析传入数据"+teachingProjectDates.toString());
    }

    TeachingProjectDate findTeachingProjectDates(int pid){
        if (teachingProjectDates == null) return null;
        for (TeachingProjectDate t:teachingProjectDates) {
            if (t.getPid()==pid){
                return t;
            }
        }
        return null;
    }

    /**
     * Matches the project name case-insensitively and returns the first hit.
     */
    TeachingProjectDate findTeachingProjectDates(String name){
        if (teachingProjectDates == null) return null;
        for (TeachingProjectDate t:teachingProjectDates) {
            if (t.getPname().equalsIgnoreCase(name)){
                return t;
            }
        }
        return null;
    }


    /**
     * Both extras come from one pass over dataMap, so the nth name lines up with the nth pid; e.g.
     * {A=3, B=7} yields pName "A B " with a trailing space, in HashMap order, and pid "[3, 7]".
     */
    public Intent getIntent(){
        Intent intent = new Intent();
        StringBuffer stringBuffer = new StringBuffer();
        List<Integer> list = new ArrayList();

        Iterator iter = dataMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String name  =  (String) entry.getKey();
            stringBuffer.append(name + " ");
            int key = (int) entry.getValue();
            list.add(key);
        }
        intent.putExtra(PNAME,stringBuffer.toString());
        intent.putExtra(PID,list.toString());
        return intent;
    }

    public Map<String, Integer> getDataMap() {
        return dataMap;
    }

    public OnUiListener getOnUiListener() {
        return uilistener;
    }

    public void addProject(String name, int id){
        dataMap.put(name,id);
    }

    public void removeProject(String name){
        dataMap.remove(name);
    }

    /**
     * 判断项目开启状态
     */
    public State checkViewState(View view, String projectname){
        // When the name is not in the passed-in list this returns UNDO without touching the view
        // or dataMap.
        TeachingProjectDate teachingProjectDate = findTeachingProjectDates(projectname);
        if (teachingProjectDate ==null) return State.UNDO;
        else {
            //开启状态初始化时如果重新赋值则表示对应要开启
            addProject(teachingProjectDate.getPname(), teachingProjectDate.getPid());
            // The project was added above in both cases, so disabled projects also count toward
            // MAXPROJECT; for them the click listener is replaced so taps only raise onCancel.
            if (!teachingProjectDate.isAllocOperater()){
                view.setBackgroundResource(R.drawable.bg_gray_disenable);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //禁用状态点击开启项可做提醒操作。
                        if (uilistener!=null) uilistener.onCancel();
                    }
                });
                return State.DISENABLE;
            } else {
                //选中状态背景渐变色
                view.setBackgroundResource(R.drawable.bg_gray_hover);
                return State.SELECTED;
            }
        }
    }

    /**
     * 页面 item对应的项目点击事件
     */
    public static class OnProjectClickListener implements View.OnClickListener{
        private boolean isCheck =false;
        private Coach_XiangMuFenLeiActivity_Help mgr;
        private View projectView;
        private String pname;
        private int pid;

        public OnProjectClickListener(Coach_XiangMuFenLeiActivity_Help mgr, View setProject, String pName, int id, boolean isCheckp) {
            this.mgr = mgr;
            this.projectView = setProject;
            this.pname = pName;
            this.pid = id;
            // The initial isCheck decides the first tap: true makes it remove the project, false
            // makes it add one.
            this.isCheck = isCheckp;
        }

        @Override
        public void onClick(View view) {
            // The cap is checked only when turning a project on; e.g. with MAXPROJECT 15 and 15
            // entries, tapping an unchecked item calls ontip and changes nothing.
            if (!isCheck&&(mgr.getDataMap().size()>= MAXPROJECT)){
                //取消已经选中的，无需判断最大数量，可直接取消
                if (mgr.getOnUiListener()!=null) mgr.getOnUiListener().ontip();
                return;
            }
            isCheck =!isCheck;
            if (isCheck){
                mgr.addProject(pname, pid);
                projectView.setBackgroundResource(R.drawable.bg_gray_hover);
            }
            else {
                mgr.removeProject(pname);
                //取消选中设置背景选择项
                projectView.setBackgroundResource(R.drawable.gray_efef_selector);
            }
        }
    }

    //ui交互回调
    public interface OnUiListener{
        /**
         * Raised when a tap would push dataMap past MAXPROJECT.
         */
        void ontip();
        /**
         * Raised when a project view marked DISENABLE is tapped.
         */
        void onCancel();
    }
}
