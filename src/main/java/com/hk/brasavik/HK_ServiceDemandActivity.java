/*
 * Shows a list of service-demand items with checkable entries, plus a footer with a free-text note
 * and a submit button. The previous selection arrives as a serializable "service_demand" extra,
 * and the list items are read from cache under a key built from that selection's service ID. The
 * adapter starts from the earlier check map. On submit, at least one checked item or a non-empty
 * note is required; the result is posted on EventBus, returned as the activity result, and the
 * screen closes.
 */
package com.hk.brasavik;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Calnovan.StringUtils;
import com.hk.rallazo.AdapterLVServiceDemands;
import com.hk.landerix.ServiceDemandBean;
import com.hk.landerix.ServiceDemandBeanEventBusBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class HK_ServiceDemandActivity extends BaseActivity{

    @ViewInject(id=R.id.lv_serviceDemand)
    ListView lv_serviceDemand;
    @ViewInject(id = R.id.tvLable)
    TextView tvLable;

	private EditText et_serviceNote;
    private HK_ServiceDemandActivity mContext;

    private List<ServiceDemandBean> serviceDemanddata;

    private AdapterLVServiceDemands adapter = null;

    private ServiceDemandBeanEventBusBean serviceDemandBean;
	String  servicesId;
	String otherService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__service_demand);
		iniUI();
	}

	@Override
	public void iniUI() {
        tvLable.setText("服务需求");

		// Precondition: the starting intent must carry a "service_demand" extra of this type;
		// without it serviceDemandBean is null and the next line throws a NullPointerException.
		serviceDemandBean = (ServiceDemandBeanEventBusBean)this.getIntent().getSerializableExtra("service_demand");
		servicesId = serviceDemandBean.getServiceID();
		otherService = serviceDemandBean.getServiceNote();

        LinearLayout footView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_servicefootview,null);
        Button bt_serviceDemandSubmit = (Button)footView.findViewById(R.id.bt_serviceDemandSubmit);
        //点击提交
        bt_serviceDemandSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is created by setData later in iniUI, so it already exists by the time
                // the button can be clicked.
                Map<Integer,Integer> check = adapter.getCheck();
                otherService = et_serviceNote.getText().toString().trim();
                // Submission is refused only when no item is checked and the trimmed note is
                // empty; for example, an empty check map with a note of "  " is rejected.
                if(check.size() == 0 && TextUtils.isEmpty(otherService)){
                    showToast(mContext, "您未填写服务需求无法提交！");
                }else{
                    ServiceDemandBeanEventBusBean serviceDemandBeanEventBusBean = new ServiceDemandBeanEventBusBean();
                    serviceDemandBeanEventBusBean.setServiceNote(otherService);
                    serviceDemandBeanEventBusBean.setServiceDemanddata(serviceDemanddata);
                    serviceDemandBeanEventBusBean.setCheck(check);
                    // The selection goes back through an EventBus post, to a registered subscriber,
                    // and as the result, to a caller that started this screen for one.
                    EventBus.getDefault().post(serviceDemandBeanEventBusBean);
                    setResult(RESULT_OK, new Intent().putExtra("service_demand", serviceDemandBeanEventBusBean));
                    finish();
                }
            }
        });
        // The footer is added before setData calls setAdapter, an order older ListView versions
        // require for footers.
        lv_serviceDemand.addFooterView(footView);

		et_serviceNote = (EditText) footView.findViewById(R.id.et_serviceNote);
		if(!StringUtils.isEmpty(otherService)){
			et_serviceNote.setText(otherService);
		}

		// The cache key joins the prefix and the service ID, so each service keeps its own cached
		// item list.
		ArrayList<ServiceDemandBean> data = getAcacheDatas("service_demand" + servicesId);
		setData(data);

		// With no cached items, only the note can be filled in, so it gets focus and the soft
		// keyboard.
		if(data == null ||data.size() ==0){
			et_serviceNote.requestFocus();
			showSoftKeyBoard(et_serviceNote);
		}
	}

	/**
	 * The first call builds the adapter with the incoming check map so earlier selections stay
	 * checked; later calls only refresh the existing adapter.
	 */
	private void setData(ArrayList<ServiceDemandBean> dataList) {
		serviceDemanddata = dataList;
		if (adapter == null) {
            adapter = new AdapterLVServiceDemands(this,serviceDemanddata,
                    serviceDemandBean.getCheck());
            lv_serviceDemand.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void netWorkState(int type) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
