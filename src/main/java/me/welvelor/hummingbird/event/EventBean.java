/*
 * Carries two string lists, datas and datas_cron; they start empty but constructors and setters
 * replace them by reference, so a null list can be stored.
 */
package me.welvelor.hummingbird.event;

import java.util.ArrayList;
import java.util.List;

public class EventBean {
    private List<String> datas = new ArrayList<>();
    private List<String> datas_cron = new ArrayList<>();

    public  EventBean(){
    }

    public  EventBean(List<String> datas){
        this.datas = datas;
    }
    public  EventBean(List<String> datas,List<String> datas_cron){
        this.datas = datas;
        this.datas_cron = datas_cron;
    }

    public List<String> getDatas() {
        return datas;
    }

    public List<String> getDatas_cron() { return datas_cron;}
    public void setDatas_cron(List<String> datas_cron){
        this.datas_cron = datas_cron;
    }
    public void setDatas(List<String> datas){
        this.datas = datas;
    }

    /**
     * Non-static inner class, so creating a Cron needs an enclosing EventBean instance.
     */
    public class Cron{
        public String cron;
        public String describe;
    }
}
