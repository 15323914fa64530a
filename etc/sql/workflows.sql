-- Table of the workflows deployed by the designer (class com.hp.ov.activator.mwfm.WorkflowsBean),
-- for PostgreSQL. Safe to run again. Load it with:
--   psql -h 127.0.0.1 -U postgres -d designer -f etc/sql/workflows.sql
CREATE TABLE IF NOT EXISTS workflows (
    name            TEXT    NOT NULL,
    version         BIGINT  NOT NULL,
    solution        TEXT,
    description     TEXT,
    status          INTEGER NOT NULL,  -- 0 DEPLOYED, 1 OK, 2 OLD, 3 DELETED
    error_msg       TEXT,
    wf_data         BYTEA   NOT NULL,  -- the workflow file as deployed
    check_sum       BIGINT,            -- CRC-32 of wf_data
    deployment_time BIGINT  NOT NULL,  -- milliseconds since 1970-01-01 UTC
    filename        TEXT    NOT NULL,
    file_timestamp  BIGINT  NOT NULL,  -- the file's modification time, in milliseconds
    file_hostname   TEXT,
    PRIMARY KEY (name, version)
);
