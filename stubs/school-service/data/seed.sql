-- Seed data of the stand-in for the school's web service (stubs/school-service): invented test data,
-- not the real server's. No SMS is ever sent (RequestLoginDetails only answers a message).
-- Dates that must not depend on the day the tests run are computed from CURRENT_DATE.

INSERT INTO setting VALUES ('session', '2025-2026'), ('sign_key', 'stand-in-fonepaisa-key');

-- One parent mobile for Aarav and Diya; teacher and management sign in with their own mobiles.
INSERT INTO login VALUES ('9876500001', 'pass123'), ('9876500002', 'kabir123'), ('9876500003', 'meera123'),
  ('9876500004', 'rohan123'), ('9876500010', 'teach123'), ('9876500020', 'admin123');
INSERT INTO staff VALUES (501, 'Teacher', 'Sunita Rao', '9876500010'), (601, 'Management', 'Rajesh Kumar', '9876500020');
INSERT INTO class VALUES (1, 'V', 'A', 2500), (2, 'II', 'B', 2000), (3, 'VI', 'A', 2700);

-- Birthdays are never today: dob is 100 (or more) days away from today's day and month.
INSERT INTO person VALUES
 (1, 'Aarav Sharma', 'ADM1001', DATE '2021-04-05', DATEADD(DAY, -100, DATEADD(YEAR, -10, CURRENT_DATE)), 'Male',
  'Vikram Sharma', 'Neha Sharma', 'vikram.sharma@example.com', '9876500001', '12 Park Street', 'Pune', 'Maharashtra', 'EDU1001', 'student1.png'),
 (2, 'Diya Sharma', 'ADM1002', DATE '2024-04-03', DATEADD(DAY, -200, DATEADD(YEAR, -7, CURRENT_DATE)), 'Female',
  'Vikram Sharma', 'Neha Sharma', 'vikram.sharma@example.com', '9876500001', '12 Park Street', 'Pune', 'Maharashtra', 'EDU1002', 'student2.png'),
 (3, 'Kabir Mehta', 'ADM1003', DATE '2021-04-06', DATEADD(DAY, 120, DATEADD(YEAR, -11, CURRENT_DATE)), 'Male',
  'Anil Mehta', 'Ritu Mehta', 'anil.mehta@example.com', '9876500002', '4 Lake Road', 'Pune', 'Maharashtra', 'EDU1003', 'student3.png'),
 (4, 'Meera Iyer', 'ADM1004', DATE '2021-04-07', DATEADD(DAY, 150, DATEADD(YEAR, -11, CURRENT_DATE)), 'Female',
  'Suresh Iyer', 'Lakshmi Iyer', 'suresh.iyer@example.com', '9876500003', '8 Hill View', 'Pune', 'Maharashtra', 'EDU1004', 'student4.png'),
 (5, 'Rohan Das', 'ADM1005', DATE '2024-04-08', DATEADD(DAY, -130, DATEADD(YEAR, -7, CURRENT_DATE)), 'Male',
  'Amit Das', 'Priya Das', 'amit.das@example.com', '9876500004', '21 River Side', 'Pune', 'Maharashtra', 'EDU1005', 'student5.png');
INSERT INTO student VALUES (101, 1, '2025-2026', 1, 'Route 3 - City Centre'), (102, 1, '2026-2027', 3, 'Route 3 - City Centre'),
 (103, 2, '2025-2026', 2, 'Route 3 - City Centre'), (104, 3, '2025-2026', 1, 'Own transport'),
 (105, 4, '2025-2026', 1, 'Route 1 - Lake Road'), (106, 5, '2025-2026', 2, 'Route 2 - Hill View');
INSERT INTO subject VALUES (11, 'English'), (12, 'Mathematics'), (13, 'Science'), (14, 'Hindi'), (15, 'Social Science');

INSERT INTO attendance(student_id, att_date, status) VALUES
 (101, DATE '2025-07-01', 'P'), (101, DATE '2025-07-02', 'A'), (101, DATE '2025-07-03', 'P'), (101, DATE '2025-07-04', 'L'), (101, DATE '2025-07-07', 'P'), (101, DATE '2025-07-08', 'A'),
 (104, DATE '2025-07-01', 'P'), (104, DATE '2025-07-02', 'P'), (104, DATE '2025-07-03', 'P'), (104, DATE '2025-07-04', 'P'), (104, DATE '2025-07-07', 'A'), (104, DATE '2025-07-08', 'P'),
 (105, DATE '2025-07-01', 'P'), (105, DATE '2025-07-02', 'P'), (105, DATE '2025-07-03', 'L'), (105, DATE '2025-07-04', 'P'), (105, DATE '2025-07-07', 'P'), (105, DATE '2025-07-08', 'L'),
 (103, DATE '2025-07-01', 'P'), (103, DATE '2025-07-02', 'P'), (103, DATE '2025-07-03', 'A'), (103, DATE '2025-07-04', 'P'), (103, DATE '2025-07-07', 'P'), (103, DATE '2025-07-08', 'P'),
 (106, DATE '2025-07-01', 'P'), (106, DATE '2025-07-02', 'A'), (106, DATE '2025-07-03', 'P'), (106, DATE '2025-07-04', 'P'), (106, DATE '2025-07-07', 'P'), (106, DATE '2025-07-08', 'A'),
 (102, DATE '2026-04-06', 'P'), (102, DATE '2026-04-07', 'A'), (102, DATE '2026-04-08', 'P');

INSERT INTO holiday(session, holiday_date, description) VALUES
 ('2025-2026', DATE '2025-08-15', 'Independence Day'), ('2025-2026', DATE '2025-10-02', 'Gandhi Jayanti'),
 ('2025-2026', DATE '2025-10-20', 'Diwali'), ('2025-2026', DATE '2025-12-25', 'Christmas'),
 ('2025-2026', DATE '2026-01-26', 'Republic Day'), ('2026-2027', DATE '2026-08-15', 'Independence Day'),
 ('2026-2027', DATE '2026-10-02', 'Gandhi Jayanti');

INSERT INTO exam VALUES ('2025-2026', 1, 'FA1', '10%'), ('2025-2026', 2, 'FA2', '10%'), ('2025-2026', 3, 'FA3', '10%'),
 ('2025-2026', 4, 'FA4', '10%'), ('2025-2026', 5, 'SA1', '30%'), ('2025-2026', 6, 'SA2', '30%'),
 ('2026-2027', 1, 'FA1', '10%'), ('2026-2027', 2, 'FA2', '10%');
-- Marks out of 100; grades are computed by the service. Aarav has every exam except SA2 in Hindi.
INSERT INTO exam_mark VALUES
 (101, 11, 'FA1', 78), (101, 11, 'FA2', 82), (101, 11, 'FA3', 85), (101, 11, 'FA4', 88), (101, 11, 'SA1', 76), (101, 11, 'SA2', 91),
 (101, 12, 'FA1', 92), (101, 12, 'FA2', 95), (101, 12, 'FA3', 89), (101, 12, 'FA4', 97), (101, 12, 'SA1', 90), (101, 12, 'SA2', 94),
 (101, 13, 'FA1', 65), (101, 13, 'FA2', 72), (101, 13, 'FA3', 70), (101, 13, 'FA4', 75), (101, 13, 'SA1', 68), (101, 13, 'SA2', 80),
 (101, 14, 'FA1', 55), (101, 14, 'FA2', 61), (101, 14, 'FA3', 58), (101, 14, 'FA4', 63), (101, 14, 'SA1', 49),
 (101, 15, 'FA1', 84), (101, 15, 'FA2', 79), (101, 15, 'FA3', 81), (101, 15, 'FA4', 86), (101, 15, 'SA1', 83), (101, 15, 'SA2', 87),
 (103, 11, 'FA1', 88), (103, 12, 'FA1', 93), (104, 11, 'FA1', 71), (104, 12, 'FA1', 66), (102, 11, 'FA1', 81), (102, 12, 'FA1', 90);

INSERT INTO test VALUES
 (41, 'Class Test', '2025-2026', 1, 11, DATE '2025-07-15', 20), (42, 'Class Test', '2025-2026', 1, 12, DATE '2025-07-18', 25),
 (43, 'Class Test', '2025-2026', 1, 12, DATE '2025-08-20', 25), (44, 'Class Test', '2025-2026', 2, 11, DATE '2025-07-16', 20),
 (51, 'Periodic Test', '2025-2026', 1, 13, DATE '2025-09-10', 50), (52, 'Periodic Test', '2025-2026', 1, 12, DATE '2025-09-12', 50),
 (53, 'Periodic Test', '2025-2026', 1, 13, DATE '2025-11-15', 50), (54, 'Periodic Test', '2025-2026', 2, 12, DATE '2025-09-12', 50);
INSERT INTO test_mark VALUES (41, 101, 17), (41, 104, 19), (41, 105, 14), (42, 101, 21), (42, 104, 18), (42, 105, 23),
 (43, 101, 20), (43, 104, 22.5), (43, 105, 15), (44, 103, 16), (44, 106, 18),
 (51, 101, 42), (51, 104, 38), (51, 105, 45), (52, 101, 44), (52, 104, 40), (52, 105, 36),
 (53, 101, 39), (53, 104, 41), (53, 105, 47), (54, 103, 35), (54, 106, 42);

INSERT INTO post VALUES
 (81, 'Homework', '2025-2026', 1, DATE '2025-07-20', 'Mathematics: exercise 4.2, questions 1 to 10', 'Uploads/homework81.png', 'homework81.png'),
 (82, 'Homework', '2025-2026', 1, DATE '2025-07-22', 'English: write a paragraph on the monsoon', '', ''),
 (83, 'Homework', '2025-2026', 2, DATE '2025-07-21', 'Draw and colour a tree', '', ''),
 (84, 'Announcement', '2025-2026', NULL, DATE '2025-07-25', 'School reopens after the monsoon break on 28 July', '', ''),
 (85, 'Announcement', '2025-2026', 1, DATE '2025-08-05', 'Science exhibition on 20 August: models are due on 18 August', 'Uploads/circular85.png', 'circular85.png');
INSERT INTO document VALUES
 (71, '2025-2026', 1, NULL, DATE '2025-08-01', 'Syllabus for term 1', 'Uploads/syllabus71.png', 'syllabus71.png'),
 (72, '2025-2026', NULL, 101, DATE '2025-10-05', 'Term 1 report card', 'Uploads/reportcard72.png', 'reportcard72.png'),
 (73, '2025-2026', 2, NULL, DATE '2025-08-01', 'Syllabus for class II', 'Uploads/syllabus73.png', 'syllabus73.png');
INSERT INTO message VALUES
 (91, '2025-2026', 1, NULL, DATE '2025-08-10', 'Parent-teacher meeting', 'The parent-teacher meeting is on Saturday 16 August at 10 am'),
 (92, '2025-2026', NULL, 101, DATE '2025-09-02', 'Library book overdue', 'Please return the library book issued on 5 August'),
 (93, '2025-2026', NULL, NULL, DATE '2025-10-15', 'Diwali holidays', 'The school is closed from 18 to 23 October');

INSERT INTO event VALUES (21, '2025-2026', 'Annual Sports Day', DATE '2025-11-14'),
 (22, '2025-2026', 'Independence Day Celebration', DATE '2025-08-15'), (23, '2026-2027', 'Orientation Day', DATE '2026-04-05');
INSERT INTO event_image VALUES (21, 1, 'Gallery/event21_1.png'), (21, 2, 'Gallery/event21_2.png'), (21, 3, 'Gallery/event21_3.png'),
 (21, 4, 'Gallery/event21_4.png'), (22, 1, 'Gallery/event22_1.png'), (22, 2, 'Gallery/event22_2.png'), (23, 1, 'Gallery/event23_1.png');

-- Poll 31 stays open (expires 30 days after today); poll 32 is closed and already answered by Aarav (101).
INSERT INTO poll VALUES (31, '2025-2026', DATE '2026-03-01', 'Should the school start a robotics club?', 'Yes', 'No', 'Not sure', '',
  DATEADD(DAY, 30, CURRENT_DATE)),
 (32, '2025-2026', DATE '2025-12-01', 'Which month suits the annual day best?', 'November', 'December', 'January', 'February', DATE '2026-01-31');
INSERT INTO poll_answer VALUES (32, 101, 'December', 'Before the winter break');

-- Twelve monthly installments (APR..MAR, due on the 10th) for every class that has an enrolment in a session.
INSERT INTO installment(session, class_id, seq, mon, due_date)
 SELECT k.session, k.class_id, r.x, SUBSTRING('APRMAYJUNJULAUGSEPOCTNOVDECJANFEBMAR', r.x * 3 - 2, 3),
  DATEADD(MONTH, r.x - 1, CAST(LEFT(k.session, 4) || '-04-10' AS DATE))
 FROM (SELECT DISTINCT session, class_id FROM student) k, SYSTEM_RANGE(1, 12) r ORDER BY k.session, k.class_id, r.x;
INSERT INTO installment_head(installment_id, name, amount) SELECT i.id, 'Tuition Fee', c.tuition_fee FROM installment i JOIN class c ON c.id = i.class_id ORDER BY i.id;
INSERT INTO installment_head(installment_id, name, amount) SELECT id, 'Transport Fee', 600 FROM installment ORDER BY id;
INSERT INTO installment_head(installment_id, name, amount) SELECT id, 'Annual Charges', 1500 FROM installment WHERE mon = 'APR' ORDER BY id;

-- Payments get ids 1001.. in this order; each records the heads of its installment.
INSERT INTO fee_payment(student_id, installment_id, created_on, amount, reference, through)
 SELECT v.sid, d.installment_id, v.paid_on, d.total, v.ref, v.how
 FROM (VALUES (1, 101, 'APR', DATE '2025-04-08', 'RCPT-5001', 'Cash'), (2, 101, 'MAY', DATE '2025-05-09', 'RCPT-5002', 'Cheque'),
  (3, 101, 'JUN', DATE '2025-06-10', 'FP-7001', 'NetBanking'), (4, 103, 'APR', DATE '2025-04-07', 'RCPT-5003', 'Cash'),
  (5, 104, 'APR', DATE '2025-04-09', 'RCPT-5004', 'Cash'), (6, 104, 'MAY', DATE '2025-05-08', 'RCPT-5005', 'Cash'),
  (7, 104, 'JUN', DATE '2025-06-09', 'RCPT-5006', 'Cash'), (8, 104, 'JUL', DATE '2025-07-08', 'RCPT-5007', 'Cash'),
  (9, 106, 'APR', DATE '2025-04-10', 'RCPT-5008', 'Cash'), (10, 102, 'APR', DATE '2026-04-06', 'FP-7002', 'DebitCard'))
  AS v(n, sid, mon, paid_on, ref, how)
 JOIN dues d ON d.student_id = v.sid AND d.mon = v.mon ORDER BY v.n;
INSERT INTO fee_payment_head(payment_id, category, amount)
 SELECT f.id, h.name, h.amount FROM fee_payment f JOIN installment_head h ON h.installment_id = f.installment_id ORDER BY f.id, h.id;
