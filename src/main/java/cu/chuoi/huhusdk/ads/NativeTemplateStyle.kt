/*
 * Holds the colours and resource ids used to style a native ad template, as a fixed set of values.
 * The private constructor means a style can only be made through Builder. Builder starts every
 * field at a companion default, and each setter replaces one field. build() then copies the
 * builder's current values into a new style. DEFAULT is what build() gives when no setter is
 * called.
 */
package cu.chuoi.huhusdk.ads

class NativeTemplateStyle private constructor(
    bgColorCode: String,
    bgRes: Int,
    headlineTextColorCode: String,
    priceTextColorCode: String,
    storeTextColorCode: String,
    advertiserTextColorCode: String,
    bodyTextColorCode: String,
    ctaTextColorCode: String,
    ctaBackgroundRes: Int,
    adLabelBgColorCode: String,
    adLabelTextColorCode: String
) {
    /**
     * These are assigned once in the init block below. Colour codes are kept exactly as given,
     * with no parsing or checking here.
     */
    val bgColorCode: String
    val bgRes: Int
    val headlineTextColorCode: String
    val priceTextColorCode: String
    val storeTextColorCode: String
    val advertiserTextColorCode: String
    val bodyTextColorCode: String
    val ctaTextColorCode: String
    val ctaBackgroundRes: Int
    val adLabelBgColorCode: String
    val adLabelTextColorCode: String

    class Builder {
        private var bgColorCode: String = DEFAULT_BACKGROUND_COLOR
        private var bgRes: Int = DEFAULT_BACKGROUND_RES
        private var headlineTextColorCode: String = DEFAULT_TEXT_HEADLINE_COLOR
        /**
         * Price, store, advertiser and body text all share one gray default, while the headline
         * gets a darker gray.
         */
        private var priceTextColorCode: String = DEFAULT_TEXT_COLOR
        private var storeTextColorCode: String = DEFAULT_TEXT_COLOR
        private var advertiserTextColorCode: String = DEFAULT_TEXT_COLOR
        private var bodyTextColorCode: String = DEFAULT_TEXT_COLOR
        private var ctaTextColorCode: String = DEFAULT_CTA_TEXT_COLOR
        private var ctaBackgroundRes: Int = DEFAULT_CTA_BACKGROUND_RES
        private var adLabelBgColorCode: String = DEFAULT_AD_LABEL_BG_COLOR
        private var adLabelTextColorCode: String = DEFAULT_AD_LABEL_TEXT_COLOR
        /**
         * Each setter overwrites its field with no checking, so when a setter is called twice the
         * last value is used. Returning the same builder lets calls be chained.
         */
        fun setBgColorCode(code: String): Builder {
            this.bgColorCode = code
            return this
        }

        fun setBgRes(bgRes: Int): Builder {
            this.bgRes = bgRes
            return this
        }

        fun setHeadlineTextColorCode(code: String): Builder {
            this.headlineTextColorCode = code
            return this
        }

        fun setPriceTextColorCode(code: String): Builder {
            this.priceTextColorCode = code
            return this
        }

        fun setStoreTextColorCode(code: String): Builder {
            this.storeTextColorCode = code
            return this
        }

        fun setAdvertiserTextColorCode(code: String): Builder {
            this.advertiserTextColorCode = code
            return this
        }

        fun setBodyTextColorCode(code: String): Builder {
            this.bodyTextColorCode = code
            return this
        }

        fun setCtaTextColorCode(code: String): Builder {
            this.ctaTextColorCode = code
            return this
        }

        fun setCtaBackgroundRes(res: Int): Builder {
            this.ctaBackgroundRes = res
            return this
        }

        fun setAdLabelBgColorCode(code: String): Builder {
            this.adLabelBgColorCode = code
            return this
        }

        fun setAdLabelTextColorCode(code: String): Builder {
            this.adLabelTextColorCode = code
            return this
        }

        /**
         * Each call makes a new instance from the builder's current values. Later setter calls
         * therefore never change a style that was already built.
         */
        fun build(): NativeTemplateStyle {
            return NativeTemplateStyle(
                bgColorCode, bgRes, headlineTextColorCode, priceTextColorCode,
                storeTextColorCode, advertiserTextColorCode, bodyTextColorCode, ctaTextColorCode, ctaBackgroundRes,
                adLabelBgColorCode, adLabelTextColorCode
            )
        }
    }

    companion object {
        /**
         * DEFAULT is declared before the constants it reads, but those are compile-time consts and
         * are inlined, so it still gets the listed defaults.
         */
        val DEFAULT: NativeTemplateStyle = Builder().build()
        private const val DEFAULT_BACKGROUND_COLOR = "#FFFFFF" // white
        private const val DEFAULT_BACKGROUND_RES = 0
        private const val DEFAULT_TEXT_HEADLINE_COLOR = "#353535" // dark gray
        private const val DEFAULT_TEXT_COLOR = "#808080" // gray
        private const val DEFAULT_AD_LABEL_BG_COLOR = "#FFCC66" // yellow
        private const val DEFAULT_AD_LABEL_TEXT_COLOR = "#FFFFFF" // white
        private const val DEFAULT_CTA_TEXT_COLOR = "#FFFFFF" // white
        private const val DEFAULT_CTA_BACKGROUND_RES = 0
    }

    /**
     * Copies each constructor argument to the property of the same name, so every property is
     * fixed once the object is made.
     */
    init {
        this.bgColorCode = bgColorCode
        this.bgRes = bgRes
        this.headlineTextColorCode = headlineTextColorCode
        this.priceTextColorCode = priceTextColorCode
        this.storeTextColorCode = storeTextColorCode
        this.advertiserTextColorCode = advertiserTextColorCode
        this.bodyTextColorCode = bodyTextColorCode
        this.ctaTextColorCode = ctaTextColorCode
        this.ctaBackgroundRes = ctaBackgroundRes
        this.adLabelBgColorCode = adLabelBgColorCode
        this.adLabelTextColorCode = adLabelTextColorCode
    }
}
