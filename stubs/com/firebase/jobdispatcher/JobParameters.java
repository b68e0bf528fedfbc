/*
 * Stand-in for Firebase JobDispatcher's job parameters (the library is not served by Maven
 * Central). MyJobService reads none of them.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
