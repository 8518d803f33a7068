/*
 * Lets the user pick an institution from a server list and save it to the profile. The list comes
 * from /mobi/getAgencyList, first requested with empty text and then again on every change to the
 * text box, with the text as agencyName. Tapping a row copies its label into the box and keeps its
 * id in agency. Finish sends that id as a type 4 update and returns to InformationActivity.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseAgency;
import com.app.http.AppHttpRequest;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.utils.TransformController;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.institution_layout)
public class InstitutionActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.institution_finish)
    private TextView institution_finish;
    @ViewInject(R.id.institution_edit)
    private EditText institution_edit;
    private String institutionName;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    /**
     * Id of the last tapped row; Finish sends an update only when isRequestStr accepts it.
     */
    private String agency;

    @Override
    public void initData(Bundle savedInstanceState) {

        requestDate("");

    }

    /**
     * agencyName goes into the shared mapKeys only when isRequestStr accepts str; the reply's
     * "data" array is parsed into BaseAgency items and handed to setData.
     */
    private void requestDate(String str) {
        if (isRequestStr(str)) {
            mapKeys.put("agencyName", str);
        }

        Xutils.Get(Xutils.getDomainHost() + "/mobi/getAgencyList", mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List<BaseAgency> models = JSONTool.requestJSONfindName(result, "data", BaseAgency.class);
                setData(models);
            }
        });


    }

    private void setData(List<BaseAgency> models) {
        // When isRequestList rejects the list, the previous adapter stays, so a search with no
        // match keeps the old rows on screen.
        if (isRequestList(models)) {
            final CommonAdapter adapter = new CommonAdapter<BaseAgency>(QXApplication.getContext(), R.layout.item, models) {
                @Override
                protected void convert(ViewHolder holder, BaseAgency s, int pos) {
                    holder.setText(R.id.tv, s.label);
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Setting the box text fires the TextWatcher, so a tap also queries the list
                    // again with the chosen label.
                    BaseAgency value = (BaseAgency) adapter.getDatas().get(position);
                    institution_edit.setText(value.label);
                    agency = value.id;
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(adapter);
        }
    }


    @Event(value = {R.id.back, R.id.institution_finish})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.institution_finish:

                institutionName = institution_edit.getText().toString();
                // Empty text only shows a hint. Typed text with no tapped row still closes the
                // screen, without sending an update.
                if (institutionName.equals("")) {
                    PromptManager.showToast(this, R.string.Please_input_the_agency_name);
                } else {
                    if (isRequestStr(agency)) {
                        onRequest(agency);
                    }

                    // InformationActivity finished itself when it opened this screen, so it is
                    // started again and reloads the profile.
                    finish();
                    TransformController.transformController(this, InformationActivity.class);
                }

                break;
        }
    }

    /**
     * Type 4 marks an institution change; the call has no callback, so the result is not checked.
     */
    private void onRequest(String agency) {

        mapKeys.put("type", "4");

        mapKeys.put("agencyid", agency);

        AppHttpRequest.simpleHttp("/mobi/updateUserMsg", mapKeys, true, null);

    }

    @Override
    public void initViewHandler() {


        // Each text change sends a new list request filtered by the current text.
        institution_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                requestDate(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
        layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutVerManager);

    }


    @Override
    public void initSucessView() {

    }
}
