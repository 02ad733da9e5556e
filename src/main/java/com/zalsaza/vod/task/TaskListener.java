package com.zalsaza.vod.task;

/**
 * Interface definition of a callback to be invoked when a task event occurs.
 * 
 */
public interface TaskListener {
    
    /**
     * Returns the name of this listener.
     */
	public String getName();
	
    /**
     * Invoked before the task is executed.
     * Might want to do things on the UI thread here like a progress dialog. 
     */
    public void onPreExecute(GenericTask task);

    /**
     * Invoked periodically from the task to indicate that progress was made.
     * @param progressData either an integer or object param of progress
     */
    public void onProgressUpdate(GenericTask task, Object progressData);
    
    
    /**
     * Invoked after the task has completed. 
     * 
     */
    public void onPostExecute(GenericTask task, TaskResult result);
    
    /**
     * Invoked if the task was cancelled. 
     * 
     */
	public void onCancelled(GenericTask task);
}
