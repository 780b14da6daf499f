/*
 * Stores job records in one database table through the catalog-manager commands and SQL helpers
 * inherited from BaseTable. The constructor checks whether the table is registered in SystemInfo
 * and, if not, creates it with an index on the jobid column. Writes go through populateFTValList,
 * which maps a JobEntity to named column values, followed by an addrow or updaterow command. Reads
 * build a prepared SELECT ordered by start time and pass the result list to _toJobEntities. The
 * JobEntityDao methods wrap these helpers with debug logging and look jobs up by jobid, copying
 * the numeric id back onto an entity before it is updated.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.fatwire.cs.core.db.PreparedStmt;
import com.fatwire.cs.core.db.StatementParam;
import com.fatwire.cs.core.db.Util;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.util.BaseTable;
import com.openmarket.xcelerate.util.XcelProperties;
import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.fatwire.api.ext.ConfigConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DBJobDaoImpl extends BaseTable implements JobEntityDao {

	private static final Log log = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");
	
    // JobTable Columns
	public static final String JOBENTITYTABLENAME = "WCS_Jobs";
    public static final String ID = "id";
    public static final String JOB_ID = "jobid";
    public static final String OWNER = "owner";
    public static final String ABORTED_BY = "abortedby";
    public static final String CATEGORY = "category";
    public static final String INTERACTION = "interaction";
    public static final String START_TIME = "starttime";
    public static final String END_TIME = "endtime";
    public static final String SCHEDULE_TIME = "scheduletime";
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String COMPLETED_PERCENTAGE = "completedpercentage";
    public static final String JOB_NAME = "jobname";  
    public static final String JOB_DESCRIPTION = "jobdescription";
    public static final String JOB_TYPE = "jobtype";
    public static final String REQUEST = "request";
    public static final String RESULT = "result";
    
    
	/**
	 * Shared by all instances and null until the first construction, then set to the result of the
	 * SystemInfo check. It is re-checked only while it is null or false, so once a check finds the
	 * table, later constructors skip both the query and the create attempt.
	 */
	private static volatile Boolean tbleExist; 
	
	
	/**
	 * A match needs a SystemInfo row whose tblname equals this table's name; a null or empty
	 * result counts as absent.
	 */
	protected boolean isTableExist() {
		 boolean ret = false; 
		 String tableExistSQL = "SELECT * from SystemInfo  where tblname='" +getTableName()+"'";
		 PreparedStmt stmt = new PreparedStmt(tableExistSQL, Collections.singletonList("SystemInfo"));
	     StatementParam param = stmt.newParam();
	     IList result  = getICS().SQL(stmt, param, false);
	     if(null != result  && result.hasData())
	    	 ret = true;   
		 return ret;
	}
	
	public DBJobDaoImpl(ICS ics) {
		super(ics, JOBENTITYTABLENAME);
		// After a successful install the flag is still false, so the next construction queries
		// SystemInfo again before deciding whether to create the table.
		if(tbleExist == null || tbleExist.equals(Boolean.FALSE))
		{
			tbleExist = isTableExist();	
			// A failure in createTbl is written to both logs and not rethrown, so the instance is
			// still built; a failure in the SystemInfo query above is not caught here.
			try {
				createTbl();
			} catch (Exception e) {
				log.error(e);
				ConfigConstants.int_log.error(" Error creating the table " + JOBENTITYTABLENAME, e);
			}
		}
		
	}

	protected void createTbl() throws Exception 
	{
		// Unboxes the shared flag, so this must run after the constructor has set it; a null flag
		// would throw here.
		boolean tableExists = tbleExist;
		if (!tableExists) {
			install("TableEditor,Browser,xceleditor");
		}	
	}
	
	/**
	 * Builds one createtable command with seventeen columns, pairing each colnameN with a
	 * colvalueN type string for N from 0 to 16, runs it, and then adds an index on jobid. Column
	 * types come from the cc.* properties, so the generated DDL follows whatever those properties
	 * hold.
	 */
	public void install(String acllist) throws AssetException {

		FTValList list = new FTValList();

		String nullValue = XcelProperties.getRequiredProperty(getICS(), "cc.null");
		String varcharValue = XcelProperties.getRequiredProperty(getICS(), "cc.varchar");
		String primaryValue = XcelProperties.getProperty(getICS(), "cc.primary");
		String doubleValue = XcelProperties.getRequiredProperty(getICS(), "cc.double");

		
		String notNullDescriptor = " NOT NULL";

		
		list.setValString("ftcmd", "createtable");
		
		list.setValString("aclList", acllist);
		list.setValString("systable", "obj");
		
		list.setValString("tablename", getTableName());
		list.setValString("uploadDir", "/");

		String idType = "BIGINT";
		

		list.setValString("colname0", ID);
		// cc.primary is read with getProperty and appended to BIGINT, making the numeric id the
		// table's key column.
		list.setValString("colvalue0", idType + " " + primaryValue);

		list.setValString("colname1", JOB_ID);
		list.setValString("colvalue1", varcharValue + "(256)");
		
		list.setValString("colname2", OWNER);
		list.setValString("colvalue2", varcharValue + "(256)");
		
		list.setValString("colname3", ABORTED_BY);
		list.setValString("colvalue3", varcharValue + "(256)");
		
		list.setValString("colname4", CATEGORY);
		list.setValString("colvalue4", varcharValue + "(256)");


		list.setValString("colname5", INTERACTION);
		list.setValString("colvalue5", varcharValue + "(256)");
		
		list.setValString("colname6", STATUS);
		// status, starttime and jobtype are the NOT NULL columns. Every row must carry them, which
		// is why addNewJobEntity always sets the start time.
		list.setValString("colvalue6", varcharValue + "(10)" + notNullDescriptor);		
		
		list.setValString("colname7", MESSAGE);
		list.setValString("colvalue7", varcharValue + "(4000)");
		
		list.setValString("colname8", END_TIME);
		list.setValString("colvalue8", XcelProperties.getProperty(getICS(), "cc.datetime"));
		
		list.setValString("colname9", START_TIME);
		list.setValString("colvalue9", XcelProperties.getProperty(getICS(), "cc.datetime") + notNullDescriptor);
		
		list.setValString("colname10", SCHEDULE_TIME);
		list.setValString("colvalue10", XcelProperties.getProperty(getICS(), "cc.datetime"));
		
		list.setValString("colname11", COMPLETED_PERCENTAGE);
		list.setValString("colvalue11", doubleValue);
		
		list.setValString("colname12", JOB_NAME);
		list.setValString("colvalue12", varcharValue + "(128)");
		
		list.setValString("colname13", JOB_DESCRIPTION);
		list.setValString("colvalue13", varcharValue + "(255)");
		
		list.setValString("colname14", REQUEST);
		// request and result are CLOB columns, so their text is not capped at the 4000 characters
		// the message column allows.
		list.setValString("colvalue14", "CLOB");
		
		list.setValString("colname15", RESULT);
		list.setValString("colvalue15", "CLOB");
		
		list.setValString("colname16", JOB_TYPE);
		list.setValString("colvalue16", varcharValue + "(256)" + notNullDescriptor);
		
		callCatalogManager(list);

		// Runs only after the catalog command, because the index needs the table to exist. read,
		// update and the delete by jobid all filter on this column.
		executeSQL("CREATE INDEX " + getIndexName() + " ON " + getTableName() + " ( " + JOB_ID + " )");
	}

	protected void deleteTbl() throws Exception 
	{
		// Unlike deinstall, this checks SystemInfo first and sends deletetable only when the table
		// is registered.
		boolean tableExists = isTableExist();
		if (tableExists) 
		{
			FTValList lst = new FTValList();
			lst.setValString("ftcmd", "deletetable");
			lst.setValString("tablename", getTableName());			
			callCatalogManager(lst);   
		}	
	}
    
	public void deinstall() throws AssetException {
		FTValList list = new FTValList();
		list.setValString("ftcmd", "deletetable");
		list.setValString("tablename", getTableName());
		callCatalogManager(list);
	}



	/**
	 * Adds one row from the entity's fields, then returns the value the catalog manager leaves in
	 * the ICS variable newid. Any failure is logged and rethrown unchecked.
	 */
	public Long addNewJobEntity(JobEntity jobEntity) {
        try{           
            FTValList list = populateFTValList(jobEntity);
            list.setValString("ftcmd", "addrow");
            // Stamps the current time because starttime is NOT NULL and populateFTValList never
            // sets it.
            list.setValString(START_TIME, Util.formatJdbcDate(new Date()));
            callCatalogManager(list);
            return Long.valueOf(getICS().GetVar("newid"));
        }
        catch (Exception e){
        	log.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns every row of a query result into a JobEntity; a null or empty result gives an empty
     * list.
     */
    private List<JobEntity> _toJobEntities(IList iList){
        try{
            List<JobEntity> jobEntities = new ArrayList<JobEntity>();
            //check if Ilist has data to be traversed
            if(iList == null || !iList.hasData()){
                return jobEntities;
            }
            int i = 1;
            // action 3 moves to the given row number
            while(iList.moveToRow(3, i++)){
                JobEntity jobEntity = new JobEntity();
                // id and completedpercentage are parsed without a check, so each row must hold
                // numeric text there or the parse throws.
                jobEntity.setId(Long.parseLong(iList.getValue(ID)));
                jobEntity.setJobType(iList.getValue(JOB_TYPE));
                jobEntity.setCategory(iList.getValue(CATEGORY));
                jobEntity.setJobDescription(iList.getValue(JOB_DESCRIPTION));
                jobEntity.setJobName(iList.getValue(JOB_NAME));
                jobEntity.setJobId(iList.getValue(JOB_ID));
                jobEntity.setOwner(iList.getValue(OWNER));
                jobEntity.setAbortedBy(iList.getValue(ABORTED_BY));
                jobEntity.setMessage(iList.getValue(MESSAGE));
                jobEntity.setInteraction(iList.getValue(INTERACTION));
                jobEntity.setCompletedPercentage(Double.valueOf(iList.getValue(COMPLETED_PERCENTAGE)));
                jobEntity.setStatus(iList.getValue(STATUS));
                // Each time column is parsed only when it is present and non-empty; otherwise that
                // field stays unset on the entity.
                if( null != iList.getValue(END_TIME) && !iList.getValue(END_TIME).isEmpty())
                	jobEntity.setEndTime(new Timestamp(Util.parseJdbcDate(iList.getValue(END_TIME)).getTime()));
                if( null != iList.getValue(START_TIME) && !iList.getValue(START_TIME).isEmpty())
                	jobEntity.setStartTime(new Timestamp(Util.parseJdbcDate(iList.getValue(START_TIME)).getTime()));
                if( null != iList.getValue(SCHEDULE_TIME) && !iList.getValue(SCHEDULE_TIME).isEmpty())
                	jobEntity.setScheduleTime(new Timestamp(Util.parseJdbcDate(iList.getValue(SCHEDULE_TIME)).getTime()));
                jobEntity.setRequest(iList.getValue(REQUEST));
                jobEntity.setResult(iList.getValue(RESULT));
                jobEntities.add(jobEntity);
            }
            return jobEntities;

        }
        catch (NoSuchFieldException e){
            // getValue throws NoSuchFieldException when a column is missing from the result; it is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

  
    
    
    /**
     * Deletes by the jobid column, not the numeric id. The extra flag asks the catalog manager not
     * to fail when no row matches.
     */
    public void deleteJobEntity(String id)  throws AssetException {        
                FTValList list = new FTValList();
                list.setValString("ftcmd", "deleterow");
                list.setValString("tablename", getTableName());
                list.setValString("Dont fail if row not found", "true");
        		list.setValString(JOB_ID,id);
                callCatalogManager(list);
        
    }

    public List<JobEntity> getAllJobEntities(){

        String orderByClause = " ORDER BY " + START_TIME;
        // WHERE 1=1 applies no filter; all rows come back sorted ascending by start time.
        String query = "SELECT * FROM " + getTableName() + " WHERE 1=1" + orderByClause;
        PreparedStmt stmt = new PreparedStmt(query,
                Arrays.asList(getTableName()));
        StatementParam param = stmt.newParam();
        return _toJobEntities(querySQL(stmt, param, true));
    }

    public List<JobEntity> filterAndGetAllJobEntities(String colName, String colValue){

        String orderByClause = " ORDER BY " + START_TIME;
        // colName is concatenated into the SQL and also named in setElement, so it must be a real
        // column of this table; only colValue is bound as a parameter.
        String query = "SELECT * FROM " + getTableName() + " WHERE " + colName + " = ?" + orderByClause;

        PreparedStmt stmt = new PreparedStmt(query,
                Arrays.asList(getTableName()));
        stmt.setElement(0, getTableName(), colName);
        StatementParam param = stmt.newParam();
        param.setString(0, colValue);
        return _toJobEntities(querySQL(stmt, param, true));
    }

    /**
     * These three readers differ only in the column they filter on, and each keeps the start-time
     * order.
     */
    public List<JobEntity> readByJobStatus(String status){
        return filterAndGetAllJobEntities(STATUS, status);
    }

    public List<JobEntity> readByJobId(String jobId){
        return filterAndGetAllJobEntities(JOB_ID, jobId);
    }

    public List<JobEntity> readByJobCategory(String jobCategory){
        return filterAndGetAllJobEntities(CATEGORY, jobCategory);
    }

    public List<JobEntity> readByJobCategoryAndStatus(List<String> status, String jobCategory){
        String orderByClause = " ORDER BY " + START_TIME;
        // Builds one placeholder per status. For example, PENDING and PROCESSING give "status IN (
        // ?,? ) AND category = ?", with parameters 0 and 1 bound to the statuses and 2 to the
        // category.
        String placeholders = status.stream().map(s -> "?").collect(Collectors.joining(","));
        String query = "SELECT * FROM " + getTableName() + " WHERE " + STATUS
                    + " IN ( " + placeholders + " ) AND "
                    + CATEGORY +" = ?" + orderByClause;

        PreparedStmt stmt = new PreparedStmt(query,
                Arrays.asList(getTableName()));
        for (int i = 0; i < status.size(); i++) {
            stmt.setElement(i, getTableName(), STATUS);
        }
        // The category placeholder comes after all status placeholders, so its index equals
        // status.size().
        stmt.setElement(status.size(), getTableName(), CATEGORY);
        StatementParam param = stmt.newParam();
        for (int i = 0; i < status.size(); i++) {
            param.setString(i, status.get(i));
        }
        param.setString(status.size(), jobCategory);
        return _toJobEntities(querySQL(stmt, param, true));
    }
    
    private static final Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");
    /**
     * Selects only job ids; the date-bounded remove deletes the matching rows one by one by jobid.
     */
    private static final String selectAllIdsOfCategoryBeforeDate = "SELECT " + JOB_ID
            + " FROM " + JOBENTITYTABLENAME
            + " WHERE "
            + CATEGORY
            + " = ? AND "
            + START_TIME + " < ?";

	@Override
	public String insert(JobEntity job) {
		if (logger.isDebugEnabled()) {
            logger.debug("Start inserting job entity in DB - " + JobUtil.writeValueAsString(job));
        }

        this.addNewJobEntity(job);

        if (logger.isDebugEnabled()) {
            logger.debug("Returning job id - " + job.getJobId());
            logger.debug("End inserting job entity in DB - " + JobUtil.writeValueAsString(job));
        }

		return job.getJobId();
	}

	@Override
	public JobEntity read(ICS ics, String jobId) throws EntityNotFoundException {
        if (logger.isDebugEnabled()) {
            logger.debug("Start reading jobs with jobId - " + jobId + " from DB");
        }
        List<JobEntity> jobs = this.readByJobId(jobId);
        JobEntity ret = null;
        if (jobs == null || jobs.isEmpty()) {
            logger.error("Job with jobId " + jobId + " not found");
            throw new EntityNotFoundException("Job with jobId " + jobId + " not found");
        }
        if (jobs.size() > 1) {
            logger.error("Too many jobs with jobId " + jobId);
            throw new RuntimeException("Too many jobs with jobId " + jobId);
        }
        ret = jobs.get(0);
        if (logger.isDebugEnabled()) {
            logger.debug("Returning Job entity - " + JobUtil.writeValueAsString(ret));
            logger.debug("End reading job with jobId - " + jobId + " from DB");
        }
        return ret;
	}

	@Override
	public List<JobEntity> readAll(ICS ics) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start reading all jobs from DB");
        }

        List<JobEntity> jobs = this.getAllJobEntities();

        if (logger.isDebugEnabled()) {
            logger.debug("Returning Job entities - " + JobUtil.writeValueAsString(jobs));
            logger.debug("End reading all jobs from DB");
        }
        return jobs;
	}

	@Override
	public List<JobEntity> readAllByCategory(ICS ics, String category) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start reading all jobs from DB with category - " + category);
        }

        List<JobEntity> jobs = this.readByJobCategory(category);

        if (logger.isDebugEnabled()) {
            logger.debug("Returning Job entities - " + JobUtil.writeValueAsString(jobs));
            logger.debug("End reading all jobs from DB with category - " + category);
        }
        return jobs;

	}

	@Override
	public Map<String, List<JobEntity>> readActiveByCategory(ICS ics, String jobCategory) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Start reading active jobs from DB with job category %s", jobCategory));
        }
        Map<String, List<JobEntity>> ret = new HashMap<String, List<JobEntity>>();

        List<String> activeStatuses = Arrays.asList(JobStatus.PENDING.name(), JobStatus.PROCESSING.name());
        List<JobEntity> results = this.readByJobCategoryAndStatus(activeStatuses, jobCategory);
        ret = results.stream().collect(Collectors.groupingBy(
                JobEntity::getStatus,
                Collectors.mapping(jobEntity -> jobEntity, Collectors.toList())
        ));

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Returning Job entities %s", JobUtil.writeValueAsString(ret)));
        }

		return ret;
	}

	@Override
	public void update(ICS ics, String jobId, JobEntity job) throws EntityNotFoundException {
        if (logger.isDebugEnabled()) {
            logger.debug("Start updating job in DB with jobId " + jobId + " with entity - " + JobUtil.writeValueAsString(job));
        }
        JobEntity je = this.read(ics, jobId);
        job.setId(je.getId());
        job.setJobId(jobId);
        this.updateJobEntity(job);

        if (logger.isDebugEnabled()) {
            logger.debug("End updating job in DB with jobId " + jobId);
        }
		
	}

	/**
	 * Maps every column except starttime and endtime, which the callers set. Adding a row stamps
	 * the start time; an update sets the start and end times only when present. The schedule time
	 * is added only when it is non-null.
	 */
	FTValList populateFTValList(JobEntity jobEntity){
        FTValList list = new FTValList();
        list.setValString("tablename", getTableName());
        // value types: 4 for long, 5 for double
        list.setVal(ID, 4, jobEntity.getId());
        list.setValString(JOB_ID, jobEntity.getJobId());
        list.setValString(JOB_NAME, jobEntity.getJobName());
        list.setValString(JOB_TYPE, jobEntity.getJobType());
        list.setValString(JOB_DESCRIPTION, jobEntity.getJobDescription());
        list.setValString(CATEGORY, jobEntity.getCategory());
        list.setValString(ABORTED_BY, jobEntity.getAbortedBy());
        list.setValString(MESSAGE, jobEntity.getMessage());
        list.setValString(INTERACTION,jobEntity.getInteraction());
        list.setValString(OWNER,jobEntity.getOwner());
        list.setValString(STATUS,jobEntity.getStatus());
        list.setValString(RESULT, jobEntity.getResult());
        list.setValString(REQUEST, jobEntity.getRequest());
        list.setVal(COMPLETED_PERCENTAGE, 5, jobEntity.getCompletedPercentage());

        if (jobEntity.getScheduleTime() != null){
            list.setValString(SCHEDULE_TIME, Util.formatJdbcDate(jobEntity.getScheduleTime()));
        }
        return list;
	}
	private void updateJobEntity(JobEntity jobEntity){
	       try{
	            FTValList list = populateFTValList(jobEntity);
	            list.setValString("ftcmd", "updaterow");
	            if (jobEntity.getStartTime() != null){
	                list.setValString(START_TIME, Util.formatJdbcDate(jobEntity.getStartTime()));
	            }
	            // The end time is set only once the job has ended and its entity carries one.
	            if (jobEntity.getEndTime() != null){
	                list.setValString(END_TIME, Util.formatJdbcDate(jobEntity.getEndTime()));
	            }
	            callCatalogManager(list);
	        }
	       catch (Exception e){
		       log.error(e);
	            throw new RuntimeException(e);
	        }
	}
	
	@Override
	public void remove(String jobId) {
		try {
			this.deleteJobEntity(jobId);
		} catch (AssetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<JobEntity> remove(ICS ics, String category, LocalDateTime untilDate) {
        PreparedStmt stmt = new PreparedStmt(selectAllIdsOfCategoryBeforeDate, Collections.singletonList(JOBENTITYTABLENAME));
        stmt.setElement(0, JOBENTITYTABLENAME, CATEGORY);
        stmt.setElement(1, JOBENTITYTABLENAME, START_TIME);
        StatementParam param = stmt.newParam();
        param.setString(0, category);
        Timestamp time = null == untilDate ? new Timestamp(System.currentTimeMillis()) : Timestamp.valueOf(untilDate);
        param.setTimeStamp(1, time);
        IList jobIds = ics.SQL(stmt, param, true);
        List<JobEntity> jobs = new ArrayList<JobEntity>();
        if (jobIds != null && jobIds.hasData()) {
            // IList rows are 1-based, so the loop runs from 1 through numRows.
            for (int i = 1; i <= jobIds.numRows(); i++) {
                jobIds.moveTo(i);
                try {
                    JobEntity job = new JobEntity();
                    job.setJobId(jobIds.getValue(JOB_ID));
                    this.deleteJobEntity(job.getJobId());
                    jobs.add(job);

                }
                catch (NoSuchFieldException ignored) {
                } catch (AssetException e) {
					throw new RuntimeException(e);
				}
            }
        }
        return jobs;
		
	}

}
