package com.valsaren.android.regular.search.fragments;

/**
 * The results of one kind of TripAdvisor places, in TripAdvisor's rows.
 */
public class TripAdvisorSpecificFragment extends SpecificSearchFragment {
}
