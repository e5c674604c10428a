package com.solrotix.mobileapp.pageacademy.ScormScreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotix.mobileapp.pageacademy.R;
import com.solrotix.mobileapp.pageacademy.Utils.Retrofit.RetrofitInstance;
import com.solrotix.mobileapp.renmoneyacademy.Utils.SharedPreferences.StoreUserDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 *
 */
public class ScormFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    StoreUserDetails storage;
    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();
    List<Result> scormResults = null;
    public static final String LMS_BASE_URL = "http://www.training-portal.example/";
    private View rootView;
    private ProgressBar mProgressView;
    private SwipeRefreshLayout swipeRefreshLayout;
    String lessonID;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;


    public static ScormFragment newInstance(String param1, String param2) {
        ScormFragment fragment = new ScormFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        storage = new StoreUserDetails(getActivity());
        //Making API Request
        apiRequest();


    }

    public void apiRequest(){
        lessonID = getActivity().getIntent().getStringExtra("LESSON_ID");
        doAsynchronousRequest(lessonID);
    }

    public void showNotFoundDialogue(String message){

        LinearLayout notFoundLayout = rootView.findViewById(R.id.notFoundLayout);
        TextView notFoundView = rootView.findViewById(R.id.notFoundText);
        notFoundView.setText(message);
        notFoundLayout.setVisibility(View.VISIBLE);
    }

    public void doAsynchronousRequest(String lesson_id){


        //Fetch the SCORM units of the lesson through the ScormClient interface
        ScormClient scormClient = retrofit.create(ScormClient.class);
        Call<Scorm> call = scormClient.getScormContent(lesson_id);

        call.enqueue(new Callback<Scorm>() {
            @Override
            public void onResponse(Call<Scorm> call, Response<Scorm> response) {
                //hide the progress indicators

                mProgressView = rootView.findViewById(R.id.spinning_progress);
                mProgressView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) { //if the server answered with a success status

                    if(response.body().getResult() != null){  //if the API returned SCORM units for the lesson

                        scormResults = response.body().getResult();  //save in a local scormResult variable

                        if(scormResults.isEmpty()){
                            showNotFoundDialogue("No SCORM resource for this course"); //shows that the server has no scorm course for the selected lesson
                        } else if (getActivity() != null) {
                            rootView.findViewById(R.id.notFoundLayout).setVisibility(View.GONE); //hide an earlier error
                            ScormAdapter adapter = new ScormAdapter(getActivity(), R.layout.scorm_list, scormResults); //adapter over the SCORM results
                            ListView lv = rootView.findViewById(R.id.listViewScorm);
                            lv.setAdapter(adapter); //populate the scorm list with the data from the list

                            //code block that enables a scorm element to be selected and opened in a browser
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    Result oneScorm = scormResults.get(position); //save in a temporary variable or object
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LMS_BASE_URL + "content/lessons/" + oneScorm.getUnitData() + "/" + oneScorm.getUnitName() + "/story.html")); //create an intent with the unit's page
                                    startActivity(browserIntent); //open in browser

                                }
                            });

                        }

                    }else{
                        showNotFoundDialogue("No SCORM resource for this course"); //the response carried no result list
                    }
                } else {
                    showNotFoundDialogue("Internet call was unsuccessful"); //the server answered with an error status
                }
            }

            @Override
            public void onFailure(Call<Scorm> call, Throwable t) {
                mProgressView = rootView.findViewById(R.id.spinning_progress);
                mProgressView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                showNotFoundDialogue("Internet call was unsuccessful"); //no answer at all, e.g. the device is offline
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_scorm, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                apiRequest();
                Toast.makeText(getActivity(), "Refreshing", Toast.LENGTH_LONG).show();
            }
        });

        return  rootView;
    }

    public interface ScormClient {

        @GET("http://www.training-portal.example/scandir_scorm.php?")
        Call<Scorm> getScormContent(@Query("lesson_id") String lesson_id);  //lesson_id is sent as a query parameter
    }


    //response model of the scorm api
    public class Scorm {

        private String status;
        private String message;
        private List<Result> result;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public List<Result> getResult() {
            return result;
        }

    }

    //one SCORM unit in the scorm api response
    public class Result {

        private String unit_name;
        private String unit_data;

        public String getUnitName() {
            return unit_name;
        }

        public String getUnitData() {
            return unit_data;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteractionScorm(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionScorm(Uri uri);
    }
}
