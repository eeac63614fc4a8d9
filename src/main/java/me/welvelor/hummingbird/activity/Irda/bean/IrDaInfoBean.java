/*
 * Holds one remote-control record: brand, device type, type id and its list of infrared
 * instructions. Each instruction has a description, a list item type and a pair of code strings.
 * All three levels are Serializable, so a record can be passed around as one object, and the
 * nested instruction class reports its item type so that it can be a row in a multi-type list.
 */
package me.welvelor.hummingbird.activity.Irda.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 红外遥控信息：一个品牌/设备类型下的全部红外指令，由云端 getUserIrdaInfoList 返回。
 */
public class IrDaInfoBean implements Serializable {
    /**
     * Fixed serial version ids keep serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 3715269930518420337L;

    private String brand;
    private String devType;
    private String typeId;
    /**
     * Null until it is set; nothing in this class creates an empty list.
     */
    private List<InstructionsBean> instructions;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public List<InstructionsBean> getInstructions() {
        return instructions;
    }

    public void setInstructions(List<InstructionsBean> instructions) {
        this.instructions = instructions;
    }

    /**
     * 单条红外指令
     */
    public static class InstructionsBean implements Serializable, MultiItemEntity {
        private static final long serialVersionUID = -2471178658418902816L;

        private String desc;
        private DataBean data;
        /**
         * 列表条目类型，0 为单选指令
         */
        private int itemType;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Required by MultiItemEntity: a multi-type adapter chooses the row layout from this
         * value, which is 0 unless set.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * 指令编码
         */
        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 6254390310827715873L;

            /**
             * Both codes are kept exactly as received; nothing here parses or checks them.
             */
            private String irInstCode;
            private String irFixedCode;

            public String getIrInstCode() {
                return irInstCode;
            }

            public void setIrInstCode(String irInstCode) {
                this.irInstCode = irInstCode;
            }

            public String getIrFixedCode() {
                return irFixedCode;
            }

            public void setIrFixedCode(String irFixedCode) {
                this.irFixedCode = irFixedCode;
            }
        }
    }
}
