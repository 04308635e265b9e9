package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;

/**
 * Reply of the order detail on the pay screen.
 */
public class PayOrderBean extends BaseInfo implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The order as {@link OrderDetailInfo.Content} gives it, plus the large cover, whether it can be
     * paid and its price breakdown. Its sharaInfo is what SharePayActivity shares after payment.
     */
    public static class ContentBean extends OrderDetailInfo.Content {

        private String titleBigPic; // large cover picture
        private String canPay; // "1": the order can be paid
        private SpecialOffersBean specialOffers;

        public String getTitleBigPic() {
            return titleBigPic;
        }

        public void setTitleBigPic(String titleBigPic) {
            this.titleBigPic = titleBigPic;
        }

        public String getCanPay() {
            return canPay;
        }

        public void setCanPay(String canPay) {
            this.canPay = canPay;
        }

        public SpecialOffersBean getSpecialOffers() {
            return specialOffers;
        }

        public void setSpecialOffers(SpecialOffersBean specialOffers) {
            this.specialOffers = specialOffers;
        }
    }
}
