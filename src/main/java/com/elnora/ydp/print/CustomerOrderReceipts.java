package com.elnora.ydp.print;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soldevel.network.entity.PrintSetting;

import java.math.BigDecimal;
import java.util.List;

/**
 * 客户订单小票数据(H5传入): type 0=订单, 1=退货, 2=出库单, 3=物流单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CustomerOrderReceipts {
    private String title;
    private int type;
    private String createName;
    private String customerName;
    private String orderNum;
    private long createTime;
    private List<OrderDetail> orderDetails;
    private Express express;
    private String deliveryMethodName;
    private String contactPhone;
    private String contactName;
    private String deliveryAddress;
    private String originalAmount;
    private String discountAmount;
    private String couponAmount;
    private String freight;
    private String orderAmount;
    private String remark;
    private List<PrintSetting> footer;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public Express getExpress() {
        return express;
    }

    public String getDeliveryMethodName() {
        return deliveryMethodName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getFreight() {
        return freight;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getRemark() {
        return remark;
    }

    public List<PrintSetting> getFooter() {
        return footer;
    }

    public void setFooter(List<PrintSetting> footer) {
        this.footer = footer;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class OrderDetail {
        private boolean isGift;
        private String productName;
        private String productSpec;
        private BigDecimal count;
        private String amount;
        private String price;
        private String productUnit;
        private String remark;

        public boolean isIsGift() {
            return isGift;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductSpec() {
            return productSpec;
        }

        public BigDecimal getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }

        public String getPrice() {
            return price;
        }

        public String getProductUnit() {
            return productUnit;
        }

        public String getRemark() {
            return remark;
        }

    }

    /**
     * 物流信息, dispatchMethod 1=自有物流
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class Express {
        private int dispatchMethod;
        private String remark;
        private String driverName;
        private String plateNumber;
        private String expressCompany;
        private String expressNum;

        public int getDispatchMethod() {
            return dispatchMethod;
        }

        public String getRemark() {
            return remark;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getExpressCompany() {
            return expressCompany;
        }

        public String getExpressNum() {
            return expressNum;
        }

    }

}
