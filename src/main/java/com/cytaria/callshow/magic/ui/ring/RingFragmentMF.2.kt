package com.cytaria.callshow.magic.ui.ring

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.callshow.utils.ext.view.setOnViewClick
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFRmSearchBean
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.UUID

class RingFragmentMF : Fragment() {
    private fun getRmssList(){
        lifecycleScope.launch {
        try {
            val mfmap: HashMap<String, Any> = HashMap()
            mfmap["a"] = "YOUR_APP_ID"
            // Fresh token per request: the UUID's 36 characters minus its 4 hyphens leave 32 hex
            // characters.
            mfmap["tc"] = UUID.randomUUID().toString().replace("-", "")

            //解析响应数据
            val searchBean: MFRmSearchBean =
                MFCommonMFRetrofitClient(2).service.getRmSearchList(mfmap)
            // Clears earlier entries first, so calling this again replaces the list rather than
            // appending to it.
            requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
            for (i in 0 until searchBean.data!!.size) {
                val view: View =
                    LayoutInflater.from(requireActivity())
                        .inflate(2131427384, null, false)
                val textView: TextView = view.findViewById(R.id.tv_t9name)
                textView.text = searchBean.data!![i]
                requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(view)
                // Each entry copies its own text into searchmf, then calls searchMfList in a
                // separate coroutine.
                textView.setOnViewClick {
                    lifecycleScope.launch {
                        try {
                            searchmf.text = searchBean.data!![i]

                            searchMfList()
                        } catch (e: Exception) {
                            toException(e)
                        }

                    }
                }
            }

        }catch (e: Exception) {
        // Failures from the request or building the entries go to toException instead of escaping
        // the coroutine.
        toException(e)
    }
        }
    }
}
