/*
 * Holds the SDK's startup values and can be made only through the nested Builder. Each Builder
 * setter stores one value and returns the builder, so calls can be chained before build copies
 * funId, taDistinctId and the campaign id list.
 */
package com.cs.bd.buychannel

class SdkInitParams {

    val funId: Int

    val taDistinctId: String?

    val adwordsGdnCampaignIds: List<String>?

    private constructor(builder: Builder) {
        this.taDistinctId = builder.taDistinctId
        this.adwordsGdnCampaignIds = builder.adwordsGdnCampaignIds
        this.funId = builder.funId
    }


    class Builder {
        var taAccountId: String? = null
        var taDistinctId: String? = null
        var adwordsGdnCampaignIds: List<String>? = null
        /**
         * Stays 0 when funId is never called.
         */
        var funId: Int = 0

        fun taDistinctId(v: String): Builder {
            this.taDistinctId = v
            return this
        }

        fun adwordsGdnCampaignIds(v: List<String>?): Builder {
            this.adwordsGdnCampaignIds = v
            return this
        }

        fun funId(v: Int): Builder {
            this.funId = v
            return this
        }

        fun build(): SdkInitParams {
            return SdkInitParams(this)
        }
    }
}
