/*
 * Lists the SCORM packages for the lesson whose id the host activity carries in its LESSON_ID
 * intent extra, and opens a chosen package in a browser. onCreate starts the request through the
 * shared Retrofit instance. The callback hides the spinner, stops the swipe indicator, and then
 * either fills the ListView through ScormAdapter or shows the not-found panel with a message.
 * onCreateView sets rootView and swipeRefreshLayout, which the callbacks read. Pulling to refresh
 * and pressing the refresh button both repeat the same request.
 */
package com.solrotix.mobileapp.renmoneyacademy.ScormScreen;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.Utils.Retrofit.RetrofitInstance;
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
 * {@link ScormFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ScormFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScormFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    /**
     * This is the prefix of the browser address built in the item click handler; the list request
     * itself uses the absolute address written on ScormClient.
     */
    public static final String LMS_BASE_URL = "http://www.learning-portal.example/";

    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();

    Button refreshButton;
    private ProgressBar mProgressView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View rootView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    StoreUserDetails storage;

    /**
     * Holds the latest non-null result list; the click handler looks it up by position, so it must
     * be the same list the adapter shows.
     */
    List<Result> scormResults = null;

    public ScormFragment() {
        // Required empty public constructor
    }

    String lessonID;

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

        // The request goes out as soon as the fragment is created, and its result is drawn into
        // the views that onCreateView creates.
        apiRequest();

    }

    public void apiRequest() {

        // The extra is read again on every call, so each refresh asks for whatever lesson the
        // host's intent names; a missing extra gives null.
        lessonID = getActivity().getIntent().getStringExtra("LESSON_ID");

        doAsynchronousRequest(lessonID);

    }

    /**
     * One panel serves every empty and error state, and its text is replaced each time; the list
     * view is not touched here.
     */
    public void showNotFoundDialogue(String message) {

        LinearLayout notFoundLayout = rootView.findViewById(R.id.notFoundLayout);
        TextView notFoundView = rootView.findViewById(R.id.notFoundText);

        notFoundView.setText(message);
        notFoundLayout.setVisibility(View.VISIBLE);

    }


    public void doAsynchronousRequest(String lesson_id){

        // Retrofit builds the interface implementation at this point. enqueue runs the call in the
        // background and, on Android, delivers the callback on the main thread, so the views can
        // be changed directly.
        ScormClient scormClient = retrofit.create(ScormClient.class);
        Call<Scorm> call = scormClient.getScormContent(lesson_id);
        call.enqueue(new Callback<Scorm>() {
            @Override
            public void onResponse(Call<Scorm> call, Response<Scorm> response) {

                // This runs for every HTTP response, successful or not, so the spinner and the
                // refresh indicator are stopped before the body is examined.
                mProgressView = rootView.findViewById(R.id.spinning_progress);
                mProgressView.setVisibility(View.GONE);

                swipeRefreshLayout.setRefreshing(false);

                // isSuccessful means a 2xx status; any other status falls through to the
                // unsuccessful message.
                if (response.isSuccessful()) {
                    if (response.body().getResult() != null ) {

                        scormResults = response.body().getResult();

                        if (scormResults.isEmpty()) {

                            showNotFoundDialogue("No SCORM resource for this course");

                        } else if (getActivity() != null) {
                            // This is reached only while the fragment still has an activity; it
                            // hides any earlier not-found panel before binding a new adapter.
                            rootView.findViewById(R.id.notFoundLayout).setVisibility(View.GONE);
                            ScormAdapter adapter = new ScormAdapter(getActivity(), R.layout.scorm_list, scormResults);
                            final ListView lv = rootView.findViewById(R.id.listViewScorm);
                            lv.setAdapter(adapter);

                            // Opens the selected SCORM package in the browser
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    Result oneScorm = scormResults.get(position);

                                    // For example, unit_data "abc" and unit_name "intro" give
                                    // LMS_BASE_URL followed by
                                    // "content/lessons/abc/intro/story.html"; both values are
                                    // joined without encoding.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LMS_BASE_URL + "content/lessons/" + oneScorm.getUnitData() +"/"+ oneScorm.getUnitName() +"/story.html"));

                                    startActivity(browserIntent);

                                }
                            });
                        }



                    } else {

                        showNotFoundDialogue("No SCORM resource for this course");

                    }
                } else {
                    showNotFoundDialogue("Internet call was unsuccessful");
                }


            }

            @Override
            public void onFailure(Call<Scorm> call, Throwable t) {
                // Network and conversion failures reset the same indicators as a response does
                // before the error text is shown.
                mProgressView = rootView.findViewById(R.id.spinning_progress);
                mProgressView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_scorm, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.refresh);

        refreshButton = rootView.findViewById(R.id.refreshButton);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Only this path switches the indicator on; the button path never does,
                        // but both callbacks switch it off.
                        swipeRefreshLayout.setRefreshing(true);
                        apiRequest();
                        Toast.makeText(getActivity(), "Refreshing", Toast.LENGTH_LONG).show();

                    }
                }
        );

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apiRequest();
                Toast.makeText(getActivity(), "Refreshing", Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteractionScorm(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, and attaching to any other context fails at once
        // with a RuntimeException.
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

    /**
     * The trailing "?" is followed by lesson_id, which Retrofit adds as a query parameter.
     */
    public interface ScormClient {

        @GET("http://www.learning-portal.example/scandir_scorm.php?")
        Call<Scorm> getScormContent (@Query("lesson_id") String lesson_id);

    }


    /**
     * Each object is one entry of the response's result list. unit_name is the row label and,
     * together with unit_data, forms the two path segments of the browser address.
     */
    public class Result {
        private String unit_name;

        public String getUnitName() {
            return unit_name;
        }

        private String unit_data;

        public String getUnitData() {
            return unit_data;
        }
    }

    /**
     * This wrapper is the response body; this fragment reads only result, and a null result is
     * treated the same as an empty list.
     */
    public class Scorm{

        private String status;

        public String getStatus() {
            return status;
        }

        private String message;

        public String getMessage () {
            return message;
        }

        private List<Result> result;

        public List<Result> getResult() {
            return result;

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteractionScorm(Uri uri);

    }

}
